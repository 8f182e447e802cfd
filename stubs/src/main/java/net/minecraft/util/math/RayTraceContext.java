// Stand-in for Minecraft's net.minecraft.util.math.RayTraceContext: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/** A segment to trace through the world's blocks (modes are kept but every solid block counts). */
public class RayTraceContext {
    private final Vector3d startVec;
    private final Vector3d endVec;
    private final BlockMode blockMode;
    private final FluidMode fluidMode;
    private final Entity entity;

    public RayTraceContext(Vector3d startVec, Vector3d endVec, BlockMode blockMode, FluidMode fluidMode, Entity entity) {
        this.startVec = startVec;
        this.endVec = endVec;
        this.blockMode = blockMode;
        this.fluidMode = fluidMode;
        this.entity = entity;
    }

    /** getStartVec. */
    public Vector3d func_222253_a() {
        return this.startVec;
    }

    /** getEndVec. */
    public Vector3d func_222250_b() {
        return this.endVec;
    }

    public enum BlockMode { COLLIDER, OUTLINE, VISUAL }

    public enum FluidMode { NONE, SOURCE_ONLY, ANY }
}
