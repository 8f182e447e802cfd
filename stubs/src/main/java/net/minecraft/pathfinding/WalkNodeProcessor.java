// Stand-in for Minecraft's net.minecraft.pathfinding.WalkNodeProcessor: only what GravityMod calls.
package net.minecraft.pathfinding;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanOpenHashMap;
import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

/** Cells for walking mobs: air is open, anything else blocked. */
public class WalkNodeProcessor extends NodeProcessor {
    /** Path types by packed position. */
    private final Long2ObjectMap<PathNodeType> field_237226_k_ = new Long2ObjectOpenHashMap<>();
    /** Whether a box collides. */
    private final Object2BooleanMap<AxisAlignedBB> field_237227_l_ = new Object2BooleanOpenHashMap<>();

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
        return this.func_186330_a(reader, x, y, z);
    }

    /** Door rules are not modelled: the type stays. */
    protected PathNodeType func_215744_a(IBlockReader reader, boolean canBreakDoors, boolean canEnterDoors,
            BlockPos pos, PathNodeType type) {
        return type;
    }
}
