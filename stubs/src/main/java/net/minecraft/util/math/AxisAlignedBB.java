// Stand-in for Minecraft's net.minecraft.util.math.AxisAlignedBB: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

/** An immutable axis-aligned box; the constructors sort each pair of bounds. */
public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    /** The unit box of one block. */
    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(Vector3d a, Vector3d b) {
        this(a.field_72450_a, a.field_72448_b, a.field_72449_c, b.field_72450_a, b.field_72448_b, b.field_72449_c);
    }

    public double func_197745_a(Direction.Axis axis) {
        return axis.func_196052_a(this.field_72340_a, this.field_72338_b, this.field_72339_c);
    }

    public double func_197742_b(Direction.Axis axis) {
        return axis.func_196052_a(this.field_72336_d, this.field_72337_e, this.field_72334_f);
    }

    public double func_216364_b() {
        return this.field_72336_d - this.field_72340_a;
    }

    public double func_216360_c() {
        return this.field_72337_e - this.field_72338_b;
    }

    public double func_216362_d() {
        return this.field_72334_f - this.field_72339_c;
    }

    public double func_72320_b() {
        return (this.func_216364_b() + this.func_216360_c() + this.func_216362_d()) / 3.0D;
    }

    public Vector3d func_189972_c() {
        return new Vector3d((this.field_72340_a + this.field_72336_d) * 0.5D, (this.field_72338_b + this.field_72337_e) * 0.5D,
                (this.field_72339_c + this.field_72334_f) * 0.5D);
    }

    /** Moves the min side for negative values and the max side for positive ones. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        double minX = this.field_72340_a;
        double minY = this.field_72338_b;
        double minZ = this.field_72339_c;
        double maxX = this.field_72336_d;
        double maxY = this.field_72337_e;
        double maxZ = this.field_72334_f;
        if (x < 0.0D) {
            minX += x;
        } else {
            maxX += x;
        }
        if (y < 0.0D) {
            minY += y;
        } else {
            maxY += y;
        }
        if (z < 0.0D) {
            minZ += z;
        } else {
            maxZ += z;
        }
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AxisAlignedBB func_216361_a(Vector3d v) {
        return this.func_72321_a(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    /** Grows every side outwards by the given amount per axis. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(this.field_72340_a - x, this.field_72338_b - y, this.field_72339_c - z,
                this.field_72336_d + x, this.field_72337_e + y, this.field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double value) {
        return this.func_72314_b(value, value, value);
    }

    public AxisAlignedBB func_186664_h(double value) {
        return this.func_186662_g(-value);
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(this.field_72340_a + x, this.field_72338_b + y, this.field_72339_c + z,
                this.field_72336_d + x, this.field_72337_e + y, this.field_72334_f + z);
    }

    public AxisAlignedBB func_191194_a(Vector3d v) {
        return this.func_72317_d(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public AxisAlignedBB func_186670_a(BlockPos pos) {
        return this.func_72317_d(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** The smallest box holding both. */
    public AxisAlignedBB func_111270_a(AxisAlignedBB other) {
        return new AxisAlignedBB(Math.min(this.field_72340_a, other.field_72340_a), Math.min(this.field_72338_b, other.field_72338_b),
                Math.min(this.field_72339_c, other.field_72339_c), Math.max(this.field_72336_d, other.field_72336_d),
                Math.max(this.field_72337_e, other.field_72337_e), Math.max(this.field_72334_f, other.field_72334_f));
    }

    /** True when the interiors overlap (touching faces do not count). */
    public boolean func_72326_a(AxisAlignedBB other) {
        return this.func_186668_a(other.field_72340_a, other.field_72338_b, other.field_72339_c,
                other.field_72336_d, other.field_72337_e, other.field_72334_f);
    }

    public boolean func_186668_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return this.field_72340_a < maxX && this.field_72336_d > minX && this.field_72338_b < maxY
                && this.field_72337_e > minY && this.field_72339_c < maxZ && this.field_72334_f > minZ;
    }

    /** True when the point lies inside, min sides inclusive and max sides exclusive. */
    public boolean func_72318_a(Vector3d v) {
        return this.func_197744_e(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public boolean func_197744_e(double x, double y, double z) {
        return x >= this.field_72340_a && x < this.field_72336_d && y >= this.field_72338_b && y < this.field_72337_e
                && z >= this.field_72339_c && z < this.field_72334_f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AxisAlignedBB)) {
            return false;
        }
        AxisAlignedBB b = (AxisAlignedBB) o;
        return Double.compare(b.field_72340_a, this.field_72340_a) == 0 && Double.compare(b.field_72338_b, this.field_72338_b) == 0
                && Double.compare(b.field_72339_c, this.field_72339_c) == 0 && Double.compare(b.field_72336_d, this.field_72336_d) == 0
                && Double.compare(b.field_72337_e, this.field_72337_e) == 0 && Double.compare(b.field_72334_f, this.field_72334_f) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.field_72340_a);
        result = 31 * result + Double.hashCode(this.field_72338_b);
        result = 31 * result + Double.hashCode(this.field_72339_c);
        result = 31 * result + Double.hashCode(this.field_72336_d);
        result = 31 * result + Double.hashCode(this.field_72337_e);
        return 31 * result + Double.hashCode(this.field_72334_f);
    }

    @Override
    public String toString() {
        return "box[" + this.field_72340_a + ", " + this.field_72338_b + ", " + this.field_72339_c + "] -> ["
                + this.field_72336_d + ", " + this.field_72337_e + ", " + this.field_72334_f + "]";
    }
}
