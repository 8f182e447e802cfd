// Stand-in for the Portal Mod's net.portalmod.core.math.Mat4: only what GravityMod calls.
package net.portalmod.core.math;

import java.util.Arrays;

import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;

/**
 * An immutable 4x4 matrix of doubles, stored row by row. Products return new matrices.
 */
public class Mat4 {
    /** Row-major elements: m[row * 4 + column]. */
    final double[] m;

    /** The sixteen elements row by row: m00, m01, m02, m03, m10, ... m33. */
    public Mat4(double m00, double m01, double m02, double m03,
                double m10, double m11, double m12, double m13,
                double m20, double m21, double m22, double m23,
                double m30, double m31, double m32, double m33) {
        this(new double[]{m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33});
    }

    /** The rotation matrix of a unit quaternion. */
    public Mat4(Quaternion q) {
        this(rotation(q.func_195889_a(), q.func_195891_b(), q.func_195893_c(), q.func_195894_d()));
    }

    private Mat4(double[] elements) {
        this.m = elements;
    }

    private static double[] rotation(double x, double y, double z, double w) {
        return new double[]{
                1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
                2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
                2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
                0, 0, 0, 1};
    }

    public static Mat4 identity() {
        return new Mat4(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    }

    /** {@code this * other}: other is applied first to a vector. */
    public Mat4 mul(Mat4 other) {
        double[] r = new double[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other.m[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        return new Mat4(r);
    }

    /** {@code this * T(x, y, z)}: the translation is applied first to a point. */
    public Mat4 translate(double x, double y, double z) {
        return mul(new Mat4(1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1));
    }

    /** Minecraft's float matrix with the same elements. */
    public Matrix4f to4f() {
        float[] values = new float[16];
        for (int i = 0; i < 16; i++) {
            values[i] = (float) m[i];
        }
        return new Matrix4f(values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Mat4 && Arrays.equals(m, ((Mat4) o).m);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m);
    }

    @Override
    public String toString() {
        return "Mat4" + Arrays.toString(m);
    }
}
