// Stand-in for Minecraft's net.minecraft.util.math.vector.Vector3f: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** A mutable single-precision 3D vector. */
public final class Vector3f {
    public static final Vector3f field_229179_b_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final Vector3f field_229181_d_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f field_229183_f_ = new Vector3f(0.0F, 0.0F, 1.0F);

    private float x;
    private float y;
    private float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f(Vector3d v) {
        this((float) v.field_72450_a, (float) v.field_72448_b, (float) v.field_72449_c);
    }

    public float func_195899_a() {
        return this.x;
    }

    public float func_195900_b() {
        return this.y;
    }

    public float func_195902_c() {
        return this.z;
    }

    public void func_195905_a(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f func_229195_e_() {
        return new Vector3f(this.x, this.y, this.z);
    }

    /** Rotates this vector in place by the quaternion (q * v * q^-1). */
    public void func_214905_a(Quaternion rotation) {
        Quaternion result = new Quaternion(rotation);
        result.func_195890_a(new Quaternion(this.x, this.y, this.z, 0.0F));
        Quaternion conjugate = new Quaternion(rotation);
        conjugate.func_195892_e();
        result.func_195890_a(conjugate);
        this.func_195905_a(result.func_195889_a(), result.func_195891_b(), result.func_195893_c());
    }

    /** The rotation about this axis by the angle in degrees. */
    public Quaternion func_229187_a_(float degrees) {
        return new Quaternion(this, degrees, true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vector3f)) {
            return false;
        }
        Vector3f v = (Vector3f) o;
        return Float.compare(v.x, this.x) == 0 && Float.compare(v.y, this.y) == 0 && Float.compare(v.z, this.z) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(this.x);
        result = 31 * result + Float.floatToIntBits(this.y);
        return 31 * result + Float.floatToIntBits(this.z);
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
