package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

/**
 * Reorients Portal Mod's held puzzle cube ({@code TestElementEntity}) while riding its holder: hold and eye-height
 * offsets, the riding orientation and the facing yaw are converted between the holder's, the cube's and the world
 * frame.
 * <p><b>Pseudo-mixin:</b> matches {@code net.portalmod.common.entities.TestElementEntity}, which may be absent.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.entities.TestElementEntity", remap = false)
public abstract class PortalModTestElementEntityMixin {

    /**
     * Below this, both horizontal parts of the converted look vector count as zero.
     */
    @Unique
    private static final double GRAVITYMOD$FACING_EPSILON = 0.0001;

    /**
     * Rotates the hold offset from the cube's gravity frame into world space.
     */
    @ModifyArgs(method = { "rideTick", "func_70098_U" }, remap = true,
            at = @At(value = "INVOKE",
            target = "Lnet/minecraft/util/math/vector/Vector3d;add(DDD)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TestElementEntity#rideTick")
    private void gravitymod$reorientHoldOffset(final Args args) {
        // The hold offset is rotated by the cube's own gravity. The eye-height offsets below use
        // the holder's gravity instead.
        EnumGravityDirection cubeDirection = GravityPhysicsHelper.getDirection((Entity)(Object)this);
        if (cubeDirection == EnumGravityDirection.DOWN) {
            return;
        }
        // Args are boxed, so each one is read as a Double before rotation.
        double[] world = cubeDirection.adjustXYZValues((Double)args.get(0), (Double)args.get(1), (Double)args.get(2));
        args.set(0, world[0]);
        args.set(1, world[1]);
        args.set(2, world[2]);
    }

    /**
     * Rotates the eye-height offset that is subtracted from the holder's frame into world space.
     */
    @ModifyArgs(method = { "rideTick", "func_70098_U" }, remap = true,
            at = @At(value = "INVOKE",
                    target = "Lnet/portalmod/core/math/Vec3;sub(DDD)Lnet/portalmod/core/math/Vec3;", ordinal = 0, remap = false))
    @Dynamic("PortalMod: TestElementEntity#rideTick")
    private void gravitymod$reorientEyeHeightRemoval(final Args args) {
        // The removal and the add-back must use the same holder rotation, or the two eye-height
        // offsets would no longer cancel.
        gravitymod$reorientOffset(args);
    }

    /**
     * Rotates the eye-height offset that is added back from the holder's frame into world space.
     */
    @ModifyArgs(method = { "rideTick", "func_70098_U" }, remap = true,
            at = @At(value = "INVOKE", remap = false,
                    target = "Lnet/portalmod/core/math/Vec3;add(DDD)Lnet/portalmod/core/math/Vec3;"))
    @Dynamic("PortalMod: TestElementEntity#rideTick")
    private void gravitymod$reorientOldEyeHeight(final Args args) {
        gravitymod$reorientOffset(args);
    }

    /**
     * Prepends the holder's gravity rotation to the riding yaw quaternion, so the orientation becomes
     * {@code q_gravity * q_yaw}.
     */
    @Redirect(method = { "rideTick", "func_70098_U" }, remap = true,
            at = @At(value = "INVOKE", ordinal = 1,
            target = "Lnet/minecraft/util/math/vector/Vector3f;rotationDegrees(F)Lnet/minecraft/util/math/vector/Quaternion;"))
    @Dynamic("PortalMod: TestElementEntity#rideTick")
    private Quaternion gravitymod$reorientRidingVersor(final Vector3f axis, final float angleDegrees) {
        // The yaw is computed first so DOWN can return it unchanged.
        Quaternion yawOnly = axis.func_229187_a_(angleDegrees);
        EnumGravityDirection direction = this.gravitymod$holderDirection();
        if (direction == EnumGravityDirection.DOWN) {
            return yawOnly;
        }
        Quaternion result = GravityRenderHelper.getDirectionRotation(direction);
        // mul changes result in place, so the quaternion from getDirectionRotation is modified
        // here.
        result.func_195890_a(yawOnly);
        return result;
    }

    /**
     * The last yaw converted into the cube's frame, reused when the conversion degenerates.
     */
    @Unique
    private float gravitymod$lastFacingYaw = Float.NaN;

    /**
     * Converts the holder's head yaw into a yaw about the cube's own up axis when the holder and the cube have
     * different gravity directions.
     */
    @Redirect(method = { "rideTick", "func_70098_U" }, remap = true,
            at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/Entity;getYHeadRot()F"))
    @Dynamic("PortalMod: TestElementEntity#rideTick")
    private float gravitymod$heldFacingYaw(final Entity holder) {
        float headYaw = holder.func_70079_am();
        EnumGravityDirection holderDirection = GravityPhysicsHelper.getDirection(holder);
        EnumGravityDirection cubeDirection = GravityPhysicsHelper.getDirection((Entity)(Object)this);
        // Same gravity on both entities means the head yaw already applies and no conversion is
        // needed.
        if (holderDirection == cubeDirection) {
            return headYaw;
        }
        // Look direction for the yaw in the holder's frame, nose `(-sin yaw, 0, cos yaw)`.
        double radians = Math.toRadians(headYaw);
        // Examples: a yaw of 0 gives a nose of (0, 0, 1), and a yaw of 90 gives (-1, 0, 0).
        Vector3d nose = new Vector3d(-Math.sin(radians), 0.0, Math.cos(radians));
        // Holder frame to world, then world to the cube's frame.
        Vector3d inCube = cubeDirection.inverseAdjustVec(holderDirection.adjustVec(nose));
        // The look direction lies along the cube's up axis, so no yaw can be derived from it: fall back to the last
        // converted yaw, or the cube's own yaw if there is none yet.
        if (Math.abs(inCube.field_72450_a) < GRAVITYMOD$FACING_EPSILON && Math.abs(inCube.field_72449_c) < GRAVITYMOD$FACING_EPSILON) {
            // NaN marks that no yaw has been converted yet. In that case the cube's current yaw is
            // returned.
            return Float.isNaN(this.gravitymod$lastFacingYaw) ? ((Entity)(Object)this).field_70177_z : this.gravitymod$lastFacingYaw;
        }
        // Inverse of the nose formula. For example, a nose of (-1, 0, 0) gives -atan2(-1, 0) = 90
        // degrees.
        float result = (float)-Math.toDegrees(Math.atan2(inCube.field_72450_a, inCube.field_72449_c));
        // Cached only on success, so the fallback always returns the last non-degenerate yaw.
        this.gravitymod$lastFacingYaw = result;
        return result;
    }

    /**
     * Rotates the three offset args from the holder's gravity frame into world space. A cube
     * riding nothing counts as DOWN and is left alone.
     */
    private void gravitymod$reorientOffset(final Args args) {
        EnumGravityDirection direction = this.gravitymod$holderDirection();
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        double[] world = direction.adjustXYZValues((Double)args.get(0), (Double)args.get(1), (Double)args.get(2));
        args.set(0, world[0]);
        args.set(1, world[1]);
        args.set(2, world[2]);
    }

    /**
     * The gravity direction of the entity the cube is riding, or {@code DOWN} when it rides nothing.
     */
    private EnumGravityDirection gravitymod$holderDirection() {
        // Not riding means DOWN, which makes every holder-based redirect pass its values through
        // unchanged.
        Entity holder = ((Entity)(Object)this).func_184187_bx();
        if (holder == null) {
            return EnumGravityDirection.DOWN;
        }
        return GravityPhysicsHelper.getDirection(holder);
    }

}
