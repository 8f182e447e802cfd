/*
 * Makes a mob's look controller work in its own gravity frame. An entity target affected by
 * altered gravity is turned into coordinates from GravityPhysicsHelper, and those go to the
 * coordinate overload. While the mob's own gravity is not DOWN, the pitch and yaw getters are
 * recomputed from the stored wanted position, rotated into the mob frame by inverseAdjustVec. With
 * DOWN gravity and an unaffected target, each injection returns early and the vanilla logic runs.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(LookController.class)
public abstract class LookControllerMixin {

    @Shadow
    @Final
    protected MobEntity field_75659_a;

    @Shadow
    protected double field_75656_e;

    @Shadow
    protected double field_75653_f;

    @Shadow
    protected double field_75654_g;

    @Shadow
    public abstract void func_75650_a(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle);

    @Inject(method = "setLookAt(Lnet/minecraft/entity/Entity;FF)V", at = @At("HEAD"), cancellable = true)
    private void gravitymod$lookAtRelativeEye(Entity target, float yMaxRotSpeed, float xMaxRotAngle, CallbackInfo ci) {
        // Unaffected targets fall through to the vanilla entity overload.
        if (!GravityPhysicsHelper.isAffected(target)) {
            return;
        }
        Vector3d lookAt = GravityPhysicsHelper.getLookAtPosition(target);
        this.func_75650_a(lookAt.field_72450_a, lookAt.field_72448_b, lookAt.field_72449_c, yMaxRotSpeed, xMaxRotAngle);
        // Cancelling skips the vanilla body, so the coordinates just passed are the ones kept.
        ci.cancel();
    }

    // Offset from the mob's eye to the wanted look position, in the mob's gravity frame
    @Unique
    private Vector3d gravitymod$wantedOffsetInMobFrame(EnumGravityDirection direction) {
        // Subtracting the relative eye position before rotating makes both angles below measured
        // from the eye, not from the feet.
        Vector3d eye = GravityPhysicsHelper.getRelativeEyePosition(this.field_75659_a);
        return direction.inverseAdjustVec(new Vector3d(
                this.field_75656_e - eye.field_72450_a,
                this.field_75653_f - eye.field_72448_b,
                this.field_75654_g - eye.field_72449_c));
    }

    @Inject(method = "getXRotD", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeXRot(CallbackInfoReturnable<Float> cir) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this.field_75659_a);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d offset = this.gravitymod$wantedOffsetInMobFrame(direction);
        double horizontal = MathHelper.func_76133_a(offset.field_72450_a * offset.field_72450_a
                + offset.field_72449_c * offset.field_72449_c);
        // Pitch is negated, so a target straight above in the mob frame (offset y positive,
        // horizontal 0) gives -90 degrees. The factor 57.2957763671875 turns the radians from
        // func_181159_b into degrees.
        cir.setReturnValue((float)-(MathHelper.func_181159_b(offset.field_72448_b, horizontal) * 57.2957763671875));
    }

    @Inject(method = "getYRotD", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeYRot(CallbackInfoReturnable<Float> cir) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this.field_75659_a);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d offset = this.gravitymod$wantedOffsetInMobFrame(direction);
        // Subtracting 90 puts yaw 0 along +z. An offset of (0, 0, 1) gives 90 - 90 = 0, and (1, 0,
        // 0) gives 0 - 90 = -90.
        cir.setReturnValue((float)(MathHelper.func_181159_b(offset.field_72449_c, offset.field_72450_a) * 57.2957763671875) - 90.0F);
    }
}
