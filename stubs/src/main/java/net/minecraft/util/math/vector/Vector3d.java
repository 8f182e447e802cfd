// Stand-in for Minecraft's net.minecraft.util.math.vector.Vector3d: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** An immutable double-precision 3D vector. */
public class Vector3d {
    public static final Vector3d field_186680_a = new Vector3d(0.0D, 0.0D, 0.0D);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vector3d(double x, double y, double z) {
        this.field_72450_a = x;
        this.field_72448_b = y;
        this.field_72449_c = z;
    }

    public Vector3d(Vector3f v) {
        this(v.func_195899_a(), v.func_195900_b(), v.func_195902_c());
    }

    /** The block's centre: each coordinate plus 0.5. */
    public static Vector3d func_237489_a_(Vector3i v) {
        return new Vector3d(v.func_177958_n() + 0.5D, v.func_177956_o() + 0.5D, v.func_177952_p() + 0.5D);
    }

    /** The integer vector's coordinates as doubles. */
    public static Vector3d func_237491_b_(Vector3i v) {
        return new Vector3d(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    /** Unit look vector from pitch and yaw in degrees. */
    public static Vector3d func_189986_a(float pitch, float yaw) {
        // Minecraft computes these angles in float and takes sine and cosine from its lookup
        // table, so its look vectors differ slightly; this stub uses exact double math.
        double yawRad = -yaw * (Math.PI / 180.0D) - Math.PI;
        double pitchRad = -pitch * (Math.PI / 180.0D);
        double cosPitch = -Math.cos(pitchRad);
        return new Vector3d(Math.sin(yawRad) * cosPitch, Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    public Vector3d func_178788_d(Vector3d v) {
        return this.func_72441_c(-v.field_72450_a, -v.field_72448_b, -v.field_72449_c);
    }

    public Vector3d func_178787_e(Vector3d v) {
        return this.func_72441_c(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public Vector3d func_72441_c(double x, double y, double z) {
        return new Vector3d(this.field_72450_a + x, this.field_72448_b + y, this.field_72449_c + z);
    }

    public Vector3d func_186678_a(double factor) {
        return this.func_216372_d(factor, factor, factor);
    }

    public Vector3d func_216372_d(double x, double y, double z) {
        return new Vector3d(this.field_72450_a * x, this.field_72448_b * y, this.field_72449_c * z);
    }

    /** The negated vector. */
    public Vector3d func_216371_e() {
        return this.func_186678_a(-1.0D);
    }

    public double func_72430_b(Vector3d v) {
        return this.field_72450_a * v.field_72450_a + this.field_72448_b * v.field_72448_b + this.field_72449_c * v.field_72449_c;
    }

    public Vector3d func_72431_c(Vector3d v) {
        return new Vector3d(this.field_72448_b * v.field_72449_c - this.field_72449_c * v.field_72448_b,
                this.field_72449_c * v.field_72450_a - this.field_72450_a * v.field_72449_c,
                this.field_72450_a * v.field_72448_b - this.field_72448_b * v.field_72450_a);
    }

    /** Unit vector in the same direction, or zero when the length is below 1.0E-4. */
    public Vector3d func_72432_b() {
        // Minecraft rounds this length to float before comparing and dividing, and likewise in the
        // length and distance methods below; this stub keeps the full double square root.
        double length = Math.sqrt(this.func_189985_c());
        return length < 1.0E-4D ? field_186680_a
                : new Vector3d(this.field_72450_a / length, this.field_72448_b / length, this.field_72449_c / length);
    }

    public double func_72433_c() {
        return Math.sqrt(this.func_189985_c());
    }

    public double func_189985_c() {
        return this.field_72450_a * this.field_72450_a + this.field_72448_b * this.field_72448_b
                + this.field_72449_c * this.field_72449_c;
    }

    public double func_72438_d(Vector3d v) {
        return Math.sqrt(this.func_72436_e(v));
    }

    public double func_72436_e(Vector3d v) {
        double dx = v.field_72450_a - this.field_72450_a;
        double dy = v.field_72448_b - this.field_72448_b;
        double dz = v.field_72449_c - this.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether the other point lies closer than the distance. */
    public boolean func_237488_a_(Vector3d other, double distance) {
        return this.func_72436_e(other) < distance * distance;
    }

    /** Rotated about the Y axis by the angle in radians. */
    public Vector3d func_178785_b(float yaw) {
        // Exact double cosine and sine here, where Minecraft uses its table-based float values.
        double cos = Math.cos(yaw);
        double sin = Math.sin(yaw);
        return new Vector3d(this.field_72450_a * cos + this.field_72449_c * sin, this.field_72448_b,
                this.field_72449_c * cos - this.field_72450_a * sin);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vector3d)) {
            return false;
        }
        Vector3d v = (Vector3d) o;
        return Double.compare(v.field_72450_a, this.field_72450_a) == 0
                && Double.compare(v.field_72448_b, this.field_72448_b) == 0
                && Double.compare(v.field_72449_c, this.field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(this.field_72450_a);
        int result = (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(this.field_72448_b);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(this.field_72449_c);
        return 31 * result + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + this.field_72450_a + ", " + this.field_72448_b + ", " + this.field_72449_c + ")";
    }
}
