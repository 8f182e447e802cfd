package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.core.math.Mat4;
import net.portalmod.core.math.Vec3;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Adjusts the reach check of Portal Mod's grab interaction for grabbers and targets under non-default gravity. The
 * reach origin is moved onto the grabber's body axis (from just above the feet to the eyes) at the point closest to
 * the target.
 */
@Pseudo
@Mixin(targets = "net.portalmod.core.event.ClientEvents", remap = false)
public abstract class PortalModGrabReachMixin {

    /**
     * The distance the body axis starts from the feet along the grabber's relative up.
     */
    @Unique
    private static final double GRAVITYMOD$ANCHOR_NUDGE = 0.2;

    /** Captured by the earlier redirects of a {@code handleInteractKey} call and read by {@link #gravitymod$capsuleReachOrigin}. */
    @Unique
    private static EnumGravityDirection gravitymod$grabberDirection = EnumGravityDirection.DOWN;
    /**
     * These statics carry state between the redirects of one handleInteractKey call. The reach
     * origin and target point must be recorded before the capsule redirect reads them, and each
     * value persists until it is overwritten.
     */
    @Unique
    private static Vector3d gravitymod$bodyAxisStart = Vector3d.field_186680_a;
    @Unique
    private static Vector3d gravitymod$bodyAxisEnd = Vector3d.field_186680_a;
    @Unique
    private static Vector3d gravitymod$targetPoint = Vector3d.field_186680_a;

    /**
     * Records the grabber's gravity direction and body axis. Returns the position unchanged under downward gravity.
     */
    @Redirect(
            method = "handleInteractKey",
            remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/PlayerEntity;position()Lnet/minecraft/util/math/vector/Vector3d;")
    )
    @Dynamic("PortalMod: ClientEvents#handleInteractKey")
    private static Vector3d gravitymod$reachOrigin(PlayerEntity grabber) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(grabber);
        Vector3d position = grabber.func_213303_ch();
        // Relative up is expressed as a world-frame vector.
        double[] up = direction.adjustXYZValues(0, 1, 0);
        Vector3d axisStart = new Vector3d(position.field_72450_a + up[0] * GRAVITYMOD$ANCHOR_NUDGE, position.field_72448_b + up[1] * GRAVITYMOD$ANCHOR_NUDGE, position.field_72449_c + up[2] * GRAVITYMOD$ANCHOR_NUDGE);
        // These values are recorded even under downward gravity. That resets the direction to
        // DOWN, so the capsule redirect does not act on a direction left over from an earlier
        // call.
        gravitymod$grabberDirection = direction;
        gravitymod$bodyAxisStart = axisStart;
        gravitymod$bodyAxisEnd = GravityPhysicsHelper.getRelativeEyePosition(grabber);
        if (direction == EnumGravityDirection.DOWN) {
            return position;
        }
        return new Vector3d(axisStart.field_72450_a, axisStart.field_72448_b - GRAVITYMOD$ANCHOR_NUDGE, axisStart.field_72449_c);
    }

    /**
     * Uses the target's position when both grabber and target have downward gravity; otherwise the point half the
     * target's height below its bounding box centre along the grabber's relative up. The point is recorded for the
     * capsule reach origin.
     */
    @Redirect(
            method = "handleInteractKey",
            remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;position()Lnet/minecraft/util/math/vector/Vector3d;")
    )
    @Dynamic("PortalMod: ClientEvents#handleInteractKey")
    private static Vector3d gravitymod$grabTargetPoint(Entity target) {
        PlayerEntity grabber = Minecraft.func_71410_x().field_71439_g;
        // With no local player, the grabber is treated as having downward gravity.
        EnumGravityDirection direction = grabber == null ? EnumGravityDirection.DOWN : GravityPhysicsHelper.getDirection(grabber);
        Vector3d point;
        if (direction == EnumGravityDirection.DOWN && GravityPhysicsHelper.getDirection(target) == EnumGravityDirection.DOWN) {
            point = target.func_213303_ch();
        } else {
            Vector3d centre = target.func_174813_aQ().func_189972_c();
            // Example: for a target 1.8 tall and a downward-gravity grabber, this is (0, 0.9, 0),
            // which moves the point from the box centre to the bottom of the box.
            double[] halfHeight = direction.adjustXYZValues(0, target.func_213302_cg() / 2.0, 0);
            point = new Vector3d(centre.field_72450_a - halfHeight[0], centre.field_72448_b - halfHeight[1], centre.field_72449_c - halfHeight[2]);
        }
        gravitymod$targetPoint = point;
        return point;
    }

    /**
     * For grabbers with non-downward gravity, transforms both ends of the recorded body axis with the matrix and sets
     * the reach origin to the point on that segment closest to the recorded target point.
     */
    @Redirect(
            method = "handleInteractKey",
            remap = true,
            at = @At(value = "INVOKE", target = "Lnet/portalmod/core/math/Vec3;transform(Lnet/portalmod/core/math/Mat4;)Lnet/portalmod/core/math/Vec3;", ordinal = 1, remap = false)
    )
    @Dynamic("PortalMod: ClientEvents#handleInteractKey")
    private static Vec3 gravitymod$capsuleReachOrigin(Vec3 reachOrigin, Mat4 matrix) {
        // ordinal = 1 targets the second transform call in handleInteractKey, and only that call
        // is replaced.
        if (gravitymod$grabberDirection == EnumGravityDirection.DOWN) {
            return reachOrigin.transform(matrix);
        }
        Vector3d startWorld = gravitymod$bodyAxisStart;
        Vector3d endWorld = gravitymod$bodyAxisEnd;
        Vec3 start = new Vec3(startWorld.field_72450_a, startWorld.field_72448_b, startWorld.field_72449_c).transform(matrix);
        Vec3 end = new Vec3(endWorld.field_72450_a, endWorld.field_72448_b, endWorld.field_72449_c).transform(matrix);
        double axisX = end.x - start.x;
        double axisY = end.y - start.y;
        double axisZ = end.z - start.z;
        double axisLengthSq = axisX * axisX + axisY * axisY + axisZ * axisZ;
        double along = 0;
        // A near-zero axis would divide by almost nothing, so along stays 0 and the origin is the
        // axis start.
        if (axisLengthSq > 1.0e-9) {
            Vector3d target = gravitymod$targetPoint;
            double projection = (target.field_72450_a - start.x) * axisX + (target.field_72448_b - start.y) * axisY + (target.field_72449_c - start.z) * axisZ;
            // Clamping keeps the origin on the segment. For example, a ratio of 1.4 becomes 1,
            // which puts the origin at the eye end.
            along = MathHelper.func_151237_a(projection / axisLengthSq, 0.0, 1.0);
        }
        // The incoming vector is changed in place and returned, instead of being transformed by
        // the matrix.
        reachOrigin.x = start.x + axisX * along;
        reachOrigin.y = start.y + axisY * along;
        reachOrigin.z = start.z + axisZ * along;
        return reachOrigin;
    }

}
