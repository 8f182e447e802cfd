// Stand-in for Minecraft's net.minecraft.world.LightType: only what GravityMod calls.
package net.minecraft.world;

public enum LightType {
    SKY, BLOCK
}
