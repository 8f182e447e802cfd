// Stand-in for Minecraft's net.minecraft.util.math.vector.Quaternion: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** A mutable rotation quaternion (x, y, z vector part, w scalar part). */
public final class Quaternion {
    /** The identity rotation. Shared: copy it before changing it. */
    public static final Quaternion field_227060_a_ = new Quaternion(0.0F, 0.0F, 0.0F, 1.0F);

    private float x;
    private float y;
    private float z;
    private float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** The rotation about the (unit) axis by the angle, in degrees when {@code degrees} is true, else radians. */
    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) {
            angle *= (float) (Math.PI / 180.0D);
        }
        float sin = (float) Math.sin(angle / 2.0F);
        this.x = axis.func_195899_a() * sin;
        this.y = axis.func_195900_b() * sin;
        this.z = axis.func_195902_c() * sin;
        this.w = (float) Math.cos(angle / 2.0F);
    }

    public Quaternion(Quaternion other) {
        this(other.x, other.y, other.z, other.w);
    }

    public float func_195889_a() {
        return this.x;
    }

    public float func_195891_b() {
        return this.y;
    }

    public float func_195893_c() {
        return this.z;
    }

    public float func_195894_d() {
        return this.w;
    }

    public void func_227066_a_(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Sets this to this * other (other's rotation applied first). */
    public void func_195890_a(Quaternion other) {
        float nx = this.w * other.x + this.x * other.w + this.y * other.z - this.z * other.y;
        float ny = this.w * other.y - this.x * other.z + this.y * other.w + this.z * other.x;
        float nz = this.w * other.z + this.x * other.y - this.y * other.x + this.z * other.w;
        float nw = this.w * other.w - this.x * other.x - this.y * other.y - this.z * other.z;
        this.x = nx;
        this.y = ny;
        this.z = nz;
        this.w = nw;
    }

    /** Negates the vector part; for a unit quaternion this is the inverse rotation. */
    public void func_195892_e() {
        this.x = -this.x;
        this.y = -this.y;
        this.z = -this.z;
    }

    public Quaternion func_227068_g_() {
        return new Quaternion(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Quaternion)) {
            return false;
        }
        Quaternion q = (Quaternion) o;
        return Float.compare(q.x, this.x) == 0 && Float.compare(q.y, this.y) == 0 && Float.compare(q.z, this.z) == 0
                && Float.compare(q.w, this.w) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(this.x);
        result = 31 * result + Float.floatToIntBits(this.y);
        result = 31 * result + Float.floatToIntBits(this.z);
        return 31 * result + Float.floatToIntBits(this.w);
    }

    @Override
    public String toString() {
        return "Quaternion[" + this.w + " + " + this.x + "i + " + this.y + "j + " + this.z + "k]";
    }
}
