/*
 * Changes two MobEntity behaviours for altered gravity. Melee knockback in doHurtTarget is handed
 * to GravityKnockbackHelper with this mob as the attacker. lookAt(Entity, float, float) is
 * replaced whenever the mob's gravity is not DOWN or the target is affected; yaw and pitch are
 * then computed in the mob's gravity frame, as LookControllerMixin does.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityKnockbackHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(MobEntity.class)
public abstract class MobEntityMixin {

    /**
     * Every knockback call in doHurtTarget goes through here, with the vanilla ratios forwarded
     * for the helper to use.
     */
    @Redirect(method = "doHurtTarget",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;knockback(FDD)V"))
    private void gravitymod$mobAttackKnockback(LivingEntity victim, float strength, double ratioX, double ratioZ) {
        GravityKnockbackHelper.fromAttackerFacing((MobEntity) (Object) this, victim, strength, ratioX, ratioZ);
    }

    /**
     * Mixin discards this body and binds calls to the target class's own method with the same
     * signature.
     */
    @Shadow
    private float func_70663_b(float current, float target, float maxDelta) {
        throw new AssertionError("mixin stub");
    }

    @Inject(method = "lookAt(Lnet/minecraft/entity/Entity;FF)V", at = @At("HEAD"), cancellable = true)
    private void gravitymod$lookAtRelativeEye(Entity target, float maxYRotIncrease, float maxXRotIncrease, CallbackInfo ci) {
        MobEntity self = (MobEntity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        // A DOWN-gravity mob watching an affected target still takes the custom path, so it aims
        // at that target's adjusted look position.
        if (direction == EnumGravityDirection.DOWN && !GravityPhysicsHelper.isAffected(target)) {
            return;
        }
        Vector3d lookAt = GravityPhysicsHelper.getLookAtPosition(target);
        Vector3d eye = GravityPhysicsHelper.getRelativeEyePosition(self);

        // Offset from our eye to the target, expressed in our gravity frame
        Vector3d offset = direction.inverseAdjustVec(lookAt.func_178788_d(eye));

        // For an offset of (0, 3, 4) in the mob frame, horizontal is 4. Pitch is then the negated
        // angle of (3, 4), about -36.9 degrees, which tilts the view upward.
        double horizontal = MathHelper.func_76133_a(offset.field_72450_a * offset.field_72450_a + offset.field_72449_c * offset.field_72449_c);
        float yRot = (float)(MathHelper.func_181159_b(offset.field_72449_c, offset.field_72450_a) * 57.2957763671875) - 90.0F;
        float xRot = (float)-(MathHelper.func_181159_b(offset.field_72448_b, horizontal) * 57.2957763671875);

        // Each angle moves toward its target by at most the matching max increase. Cancelling then
        // skips the vanilla rotation.
        self.field_70125_A = this.func_70663_b(self.field_70125_A, xRot, maxXRotIncrease);
        self.field_70177_z = this.func_70663_b(self.field_70177_z, yRot, maxYRotIncrease);
        ci.cancel();
    }
}
