// Stand-in for the Portal Mod's net.portalmod.core.math.Vec3: only what GravityMod calls.
package net.portalmod.core.math;

import net.minecraft.util.math.vector.Vector3d;

/**
 * A vector with public, writable components. The operations return new vectors and leave this
 * one unchanged.
 */
public class Vec3 {
    public double x;
    public double y;
    public double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 add(double x, double y, double z) {
        return new Vec3(this.x + x, this.y + y, this.z + z);
    }

    /** This vector as a point (w = 1) multiplied by the matrix: rotation, scale and translation apply. */
    public Vec3 transform(Mat4 matrix) {
        double[] m = matrix.m;
        return new Vec3(
                m[0] * x + m[1] * y + m[2] * z + m[3],
                m[4] * x + m[5] * y + m[6] * z + m[7],
                m[8] * x + m[9] * y + m[10] * z + m[11]);
    }

    public Vector3d to3d() {
        return new Vector3d(x, y, z);
    }

    @Override
    public String toString() {
        return "Vec3(" + x + ", " + y + ", " + z + ")";
    }
}
