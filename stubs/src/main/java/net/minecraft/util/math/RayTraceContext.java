// Stand-in for Minecraft's net.minecraft.util.math.RayTraceContext: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/** A segment to trace through the world's blocks; the modes and entity do not change the stand-in trace. */
public class RayTraceContext {
    private final Vector3d startVec;
    private final Vector3d endVec;

    public RayTraceContext(Vector3d startVec, Vector3d endVec, BlockMode blockMode, FluidMode fluidMode, Entity entity) {
        this.startVec = startVec;
        this.endVec = endVec;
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
