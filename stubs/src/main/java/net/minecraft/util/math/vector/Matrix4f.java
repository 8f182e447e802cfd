// Stand-in for Minecraft's net.minecraft.util.math.vector.Matrix4f: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** A mutable 4x4 float matrix; element mRC is row R, column C, acting on column vectors. */
public final class Matrix4f {
    float m00;
    float m01;
    float m02;
    float m03;
    float m10;
    float m11;
    float m12;
    float m13;
    float m20;
    float m21;
    float m22;
    float m23;
    float m30;
    float m31;
    float m32;
    float m33;

    /** The zero matrix. */
    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        this.set(other);
    }

    /** The rotation matrix of a unit quaternion. */
    public Matrix4f(Quaternion q) {
        float x = q.func_195889_a();
        float y = q.func_195891_b();
        float z = q.func_195893_c();
        float w = q.func_195894_d();
        this.m00 = 1.0F - 2.0F * (y * y + z * z);
        this.m11 = 1.0F - 2.0F * (x * x + z * z);
        this.m22 = 1.0F - 2.0F * (x * x + y * y);
        this.m33 = 1.0F;
        this.m10 = 2.0F * (x * y + z * w);
        this.m01 = 2.0F * (x * y - z * w);
        this.m20 = 2.0F * (x * z - y * w);
        this.m02 = 2.0F * (x * z + y * w);
        this.m21 = 2.0F * (y * z + x * w);
        this.m12 = 2.0F * (y * z - x * w);
    }

    /** Sixteen values in row-major order (m00, m01, m02, m03, m10, ...). */
    public Matrix4f(float[] values) {
        this.m00 = values[0];
        this.m01 = values[1];
        this.m02 = values[2];
        this.m03 = values[3];
        this.m10 = values[4];
        this.m11 = values[5];
        this.m12 = values[6];
        this.m13 = values[7];
        this.m20 = values[8];
        this.m21 = values[9];
        this.m22 = values[10];
        this.m23 = values[11];
        this.m30 = values[12];
        this.m31 = values[13];
        this.m32 = values[14];
        this.m33 = values[15];
    }

    public static Matrix4f func_226599_b_(float x, float y, float z) {
        Matrix4f m = new Matrix4f();
        m.func_226591_a_();
        m.m03 = x;
        m.m13 = y;
        m.m23 = z;
        return m;
    }

    public static Matrix4f func_226593_a_(float x, float y, float z) {
        Matrix4f m = new Matrix4f();
        m.m00 = x;
        m.m11 = y;
        m.m22 = z;
        m.m33 = 1.0F;
        return m;
    }

    public void func_226591_a_() {
        this.set(new Matrix4f());
        this.m00 = 1.0F;
        this.m11 = 1.0F;
        this.m22 = 1.0F;
        this.m33 = 1.0F;
    }

    /** Sets this to this * other. */
    public void func_226595_a_(Matrix4f o) {
        float[] a = this.toArray();
        float[] b = o.toArray();
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += a[row * 4 + k] * b[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        this.set(new Matrix4f(r));
    }

    private void set(Matrix4f o) {
        this.m00 = o.m00;
        this.m01 = o.m01;
        this.m02 = o.m02;
        this.m03 = o.m03;
        this.m10 = o.m10;
        this.m11 = o.m11;
        this.m12 = o.m12;
        this.m13 = o.m13;
        this.m20 = o.m20;
        this.m21 = o.m21;
        this.m22 = o.m22;
        this.m23 = o.m23;
        this.m30 = o.m30;
        this.m31 = o.m31;
        this.m32 = o.m32;
        this.m33 = o.m33;
    }

    private float[] toArray() {
        return new float[] {this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13,
                this.m20, this.m21, this.m22, this.m23, this.m30, this.m31, this.m32, this.m33};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Matrix4f && java.util.Arrays.equals(this.toArray(), ((Matrix4f) o).toArray());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.toArray());
    }

    /**
     * Minecraft prints four rows after a "Matrix4f:" line; this stub prints all sixteen values as
     * one flat row-major array.
     */
    @Override
    public String toString() {
        return "Matrix4f" + java.util.Arrays.toString(this.toArray());
    }
}
