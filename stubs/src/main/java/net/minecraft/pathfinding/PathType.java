// Stand-in for Minecraft's net.minecraft.pathfinding.PathType: only what GravityMod calls.
package net.minecraft.pathfinding;

public enum PathType {
    LAND, WATER, AIR
}
