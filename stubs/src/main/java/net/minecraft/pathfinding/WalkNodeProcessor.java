// Stand-in for Minecraft's net.minecraft.pathfinding.WalkNodeProcessor: only what GravityMod calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

/** Cells for walking mobs: air is open, anything else blocked. */
public class WalkNodeProcessor extends NodeProcessor {
    protected static PathNodeType func_237238_b_(IBlockReader reader, BlockPos pos) {
        return reader.func_180495_p(pos).func_196958_f() ? PathNodeType.OPEN : PathNodeType.BLOCKED;
    }

    @Override
    public PathNodeType func_186330_a(IBlockReader reader, int x, int y, int z) {
        return func_237238_b_(reader, new BlockPos(x, y, z));
    }

    @Override
    public PathNodeType func_186319_a(IBlockReader reader, int x, int y, int z, MobEntity mob,
            int xSize, int ySize, int zSize, boolean canBreakDoors, boolean canEnterDoors) {
        // Ignores the mob, sizes and door flags; the game checks every cell of the footprint.
        return this.func_186330_a(reader, x, y, z);
    }
}
