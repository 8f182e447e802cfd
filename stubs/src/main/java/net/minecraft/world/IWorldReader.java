// Stand-in for Minecraft's net.minecraft.world.IWorldReader: only what GravityMod calls.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;

public interface IWorldReader extends IBlockReader {
    /** getLight. */
    int func_201696_r(BlockPos pos);

    /** getBrightness. */
    float func_205052_D(BlockPos pos);
}
