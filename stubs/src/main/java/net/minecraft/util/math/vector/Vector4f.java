// Stand-in for Minecraft's net.minecraft.util.math.vector.Vector4f: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** A mutable single-precision 4D vector. */
public final class Vector4f {
    private float x;
    private float y;
    private float z;
    private float w;

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float func_195910_a() {
        return this.x;
    }

    public float func_195913_b() {
        return this.y;
    }

    public float func_195914_c() {
        return this.z;
    }

    /** Sets this to matrix * this. */
    public void func_229372_a_(Matrix4f matrix) {
        float nx = matrix.m00 * this.x + matrix.m01 * this.y + matrix.m02 * this.z + matrix.m03 * this.w;
        float ny = matrix.m10 * this.x + matrix.m11 * this.y + matrix.m12 * this.z + matrix.m13 * this.w;
        float nz = matrix.m20 * this.x + matrix.m21 * this.y + matrix.m22 * this.z + matrix.m23 * this.w;
        float nw = matrix.m30 * this.x + matrix.m31 * this.y + matrix.m32 * this.z + matrix.m33 * this.w;
        this.x = nx;
        this.y = ny;
        this.z = nz;
        this.w = nw;
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + ", " + this.w + "]";
    }
}
