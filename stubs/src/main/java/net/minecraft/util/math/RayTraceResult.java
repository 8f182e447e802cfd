// Stand-in for Minecraft's net.minecraft.util.math.RayTraceResult: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.util.math.vector.Vector3d;

public abstract class RayTraceResult {
    /** hitVec. */
    protected final Vector3d field_72307_f;

    protected RayTraceResult(Vector3d hitVec) {
        this.field_72307_f = hitVec;
    }

    /** getType. */
    public abstract Type func_216346_c();

    /** getHitVec. */
    public Vector3d func_216347_e() {
        return this.field_72307_f;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
