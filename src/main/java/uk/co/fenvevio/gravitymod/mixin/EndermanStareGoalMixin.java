package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes a staring enderman look at its target's eyes as positioned under the target's gravity
 */
@Mixin(targets = "net.minecraft.entity.monster.EndermanEntity$StareGoal")
public abstract class EndermanStareGoalMixin {
    /**
     * The target the enderman is staring at
     */
    //Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Shadow private LivingEntity field_226540_b_;

    /**
     * Get the position for the endermen to look at and pass that position on to {@link LookController#func_220679_a(double, double, double)}
     */
    // Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/ai/controller/LookController;setLookAt(DDD)V"))
    private void gravitymod$lookAtRelativeEye(LookController controller, double originalX, double originalY, double originalZ) {
        double x = originalX;
        double y = originalY;
        double z = originalZ;
        LivingEntity lookTarget = this.field_226540_b_;
        // A null target or one not affected by gravity keeps the vanilla look point.
        if (lookTarget != null &&
            GravityPhysicsHelper.isAffected(lookTarget)) {
            Vector3d absoluteEyePos = GravityPhysicsHelper.getLookAtPosition(lookTarget);
            x = absoluteEyePos.field_72450_a;
            y = absoluteEyePos.field_72448_b;
            z = absoluteEyePos.field_72449_c;
        }
        // The redirect must always forward the call, or the stare goal would never turn the
        // enderman's head. Only the coordinates passed may differ.
        controller.func_220679_a(x, y, z);
    }
}
