// Stand-in for Minecraft's net.minecraft.entity.MoverType: only what GravityMod calls.
package net.minecraft.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
