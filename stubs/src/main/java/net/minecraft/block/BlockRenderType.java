// Stand-in for Minecraft's net.minecraft.block.BlockRenderType: only what GravityMod calls.
package net.minecraft.block;

public enum BlockRenderType {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
