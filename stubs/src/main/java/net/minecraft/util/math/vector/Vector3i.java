// Stand-in for Minecraft's net.minecraft.util.math.vector.Vector3i: only what GravityMod calls.
package net.minecraft.util.math.vector;

/** An integer 3D vector, compared and hashed by its components. */
public class Vector3i implements Comparable<Vector3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vector3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3i(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int func_177958_n() {
        return this.x;
    }

    public int func_177956_o() {
        return this.y;
    }

    public int func_177952_p() {
        return this.z;
    }

    @Override
    public int compareTo(Vector3i other) {
        if (this.y != other.y) {
            return this.y - other.y;
        }
        if (this.z != other.z) {
            return this.z - other.z;
        }
        return this.x - other.x;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vector3i)) {
            return false;
        }
        Vector3i v = (Vector3i) o;
        return this.x == v.x && this.y == v.y && this.z == v.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        // This stub prints "[1, 2, 3]" for (1, 2, 3), whereas the game's Vector3i prints
        // "Vector3i{x=1, y=2, z=3}".
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
