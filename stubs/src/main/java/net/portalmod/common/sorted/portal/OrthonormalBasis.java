// Stand-in for the Portal Mod's net.portalmod.common.sorted.portal.OrthonormalBasis: only what GravityMod calls.
package net.portalmod.common.sorted.portal;

import net.portalmod.core.math.Mat4;
import net.portalmod.core.math.Vec3;

/**
 * Three perpendicular unit axes; the third is the cross product of the first two (right-handed).
 */
public class OrthonormalBasis {
    private final Vec3 x;
    private final Vec3 y;
    private final Vec3 z;

    public OrthonormalBasis(Vec3 x, Vec3 y) {
        this.x = copy(x);
        this.y = copy(y);
        this.z = new Vec3(x.y * y.z - x.z * y.y, x.z * y.x - x.x * y.z, x.x * y.y - x.y * y.x);
    }

    public Vec3 getX() {
        return copy(x);
    }

    public Vec3 getY() {
        return copy(y);
    }

    /** The rotation that carries each axis of this basis onto the same axis of {@code destination}. */
    public Mat4 getChangeOfBasisMatrix(OrthonormalBasis destination) {
        // destination columns times this basis transposed (its inverse, the axes being orthonormal)
        Vec3 a = destination.x;
        Vec3 b = destination.y;
        Vec3 c = destination.z;
        Mat4 toDestination = new Mat4(
                a.x, b.x, c.x, 0,
                a.y, b.y, c.y, 0,
                a.z, b.z, c.z, 0,
                0, 0, 0, 1);
        Mat4 fromThis = new Mat4(
                x.x, x.y, x.z, 0,
                y.x, y.y, y.z, 0,
                z.x, z.y, z.z, 0,
                0, 0, 0, 1);
        return toDestination.mul(fromThis);
    }

    /** This basis with its first two axes turned by the matrix (translation ignored). */
    public OrthonormalBasis transform(Mat4 matrix) {
        return new OrthonormalBasis(direction(x, matrix), direction(y, matrix));
    }

    private static Vec3 direction(Vec3 v, Mat4 matrix) {
        Vec3 origin = new Vec3(0, 0, 0).transform(matrix);
        Vec3 moved = v.transform(matrix);
        return new Vec3(moved.x - origin.x, moved.y - origin.y, moved.z - origin.z);
    }

    private static Vec3 copy(Vec3 v) {
        return new Vec3(v.x, v.y, v.z);
    }
}
