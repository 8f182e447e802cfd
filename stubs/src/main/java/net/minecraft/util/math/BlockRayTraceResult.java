// Stand-in for Minecraft's net.minecraft.util.math.BlockRayTraceResult: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

/** A block hit (position and face), or a miss. */
public class BlockRayTraceResult extends RayTraceResult {
    private final Direction face;
    private final BlockPos pos;
    private final boolean isMiss;
    private final boolean inside;

    public BlockRayTraceResult(Vector3d hitVec, Direction face, BlockPos pos, boolean inside) {
        this(false, hitVec, face, pos, inside);
    }

    private BlockRayTraceResult(boolean isMiss, Vector3d hitVec, Direction face, BlockPos pos, boolean inside) {
        super(hitVec);
        this.isMiss = isMiss;
        this.face = face;
        this.pos = pos;
        this.inside = inside;
    }

    /** createMiss. */
    public static BlockRayTraceResult func_216352_a(Vector3d hitVec, Direction face, BlockPos pos) {
        return new BlockRayTraceResult(true, hitVec, face, pos, false);
    }

    /** getPos. */
    public BlockPos func_216350_a() {
        return this.pos;
    }

    /** getFace. */
    public Direction func_216354_b() {
        return this.face;
    }

    @Override
    public Type func_216346_c() {
        return this.isMiss ? Type.MISS : Type.BLOCK;
    }
}
