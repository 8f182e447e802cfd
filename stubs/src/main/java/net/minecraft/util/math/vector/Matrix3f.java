// Stand-in for Minecraft's net.minecraft.util.math.vector.Matrix3f: only what GravityMod calls.
package net.minecraft.util.math.vector;

import java.util.Arrays;

/** A mutable 3x3 float matrix; element m[3 * row + column]. */
public final class Matrix3f {
    private final float[] m = new float[9];

    /** The zero matrix. */
    public Matrix3f() {
    }

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, this.m, 0, 9);
    }

    /** The rotation matrix of a unit quaternion. */
    public Matrix3f(Quaternion q) {
        float x = q.func_195889_a();
        float y = q.func_195891_b();
        float z = q.func_195893_c();
        float w = q.func_195894_d();
        this.m[0] = 1.0F - 2.0F * (y * y + z * z);
        this.m[1] = 2.0F * (x * y - z * w);
        this.m[2] = 2.0F * (x * z + y * w);
        this.m[3] = 2.0F * (x * y + z * w);
        this.m[4] = 1.0F - 2.0F * (x * x + z * z);
        this.m[5] = 2.0F * (y * z - x * w);
        this.m[6] = 2.0F * (x * z - y * w);
        this.m[7] = 2.0F * (y * z + x * w);
        this.m[8] = 1.0F - 2.0F * (x * x + y * y);
    }

    /** The diagonal scaling matrix. */
    public static Matrix3f func_226117_a_(float x, float y, float z) {
        Matrix3f result = new Matrix3f();
        result.m[0] = x;
        result.m[4] = y;
        result.m[8] = z;
        return result;
    }

    public void func_226119_c_() {
        Arrays.fill(this.m, 0.0F);
        this.m[0] = 1.0F;
        this.m[4] = 1.0F;
        this.m[8] = 1.0F;
    }

    /** Sets this to this * other. */
    public void func_226118_b_(Matrix3f other) {
        float[] r = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 3; k++) {
                    sum += this.m[row * 3 + k] * other.m[k * 3 + col];
                }
                r[row * 3 + col] = sum;
            }
        }
        System.arraycopy(r, 0, this.m, 0, 9);
    }

    /** Sets this to this * rotation(q). */
    public void func_226115_a_(Quaternion q) {
        this.func_226118_b_(new Matrix3f(q));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Matrix3f && Arrays.equals(this.m, ((Matrix3f) o).m);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.m);
    }

    /**
     * Minecraft prints the matrix row by row after a "Matrix3f:" line; this stub prints the nine
     * values as one flat array.
     */
    @Override
    public String toString() {
        return "Matrix3f" + Arrays.toString(this.m);
    }
}
