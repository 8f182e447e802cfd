package uk.co.fenvevio.gravitymod.util;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.core.math.Mat4;

/**
 * Builds a face-oriented transform matrix where the caller picks the UP direction explicitly
 * instead of it being inferred from the face.
 */
public final class PortalModGeometryHelper {

    private PortalModGeometryHelper() {
    }

    /**
     * Apply a forward-facing transform onto {@code m}, oriented so its geometry's +Y lies along
     * {@code up}'s unit vector and its +Z (forward) lies along {@code forward}'s unit vector. If
     * {@code up} is parallel to {@code forward}, a positive horizontal axis perpendicular to
     * {@code forward} is used as up instead.
     */
    public static void setupMatrix(MatrixStack m, Direction forward, Direction up, Vector3d offset) {
        Matrix4f matrix = setupMatrix(forward, up, offset).to4f();
        // This multiplies onto the stack's current top pose only; popping that entry undoes it.
        m.func_227866_c_().func_227870_a_().func_226595_a_(matrix);
    }

    public static Mat4 setupMatrix(Direction forward, Direction up, Vector3d offset) {
        Direction localUp = up;
        // right = up x forward. Both are unit axis vectors, so right is zero exactly when they
        // share an axis.
        Vec right = cross(vector(localUp), vector(forward));
        if (right.isZero()) {
            // Fallback up: +Z when forward lies on X, otherwise +X. Either one is perpendicular to
            // forward, so the second cross product is never zero.
            Direction.Axis axis = forward.func_176740_k();
            localUp = Direction.func_211699_a(axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X,
                    Direction.AxisDirection.POSITIVE);
            right = cross(vector(localUp), vector(forward));
        }

        Vec trueUp = vector(localUp);
        Vec trueForward = vector(forward);
        // Right, up and forward are mutually perpendicular unit axes, so this matrix is a pure
        // rotation with no scaling.
        Mat4 rotation = new Mat4(
                right.x,
                trueUp.x,
                trueForward.x,
                0,
                right.y,
                trueUp.y,
                trueForward.y,
                0,
                right.z,
                trueUp.z,
                trueForward.z,
                0,
                0,
                0,
                0,
                1);
        // Matrix products do not commute, so the offset translation, the rotation and the (-0.5,
        // -1, 0.5) shift must keep this order.
        return Mat4.identity().translate(offset.field_72450_a, offset.field_72448_b, offset.field_72449_c)
                .mul(rotation).translate(-0.5, -1, 0.5);
    }

    private static Vec vector(Direction d) {
        return new Vec(d.func_176730_m().func_177958_n(),
                d.func_176730_m().func_177956_o(),
                d.func_176730_m().func_177952_p());
    }

    private static Vec cross(Vec a, Vec b) {
        return new Vec(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    private static final class Vec {
        final double x, y, z;

        Vec(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        boolean isZero() {
            // Exact comparison suffices because every component comes from integer unit normals.
            return x == 0 && y == 0 && z == 0;
        }
    }
}
