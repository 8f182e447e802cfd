/*
 * Redirects the one look-at call in LookAtGoal's tick. When the watched entity is affected by the
 * gravity system, the mob's look controller aims at the point
 * GravityPhysicsHelper.getLookAtPosition gives for it. Otherwise the vanilla coordinates pass
 * through unchanged.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.entity.ai.goal.LookAtGoal;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(LookAtGoal.class)
public abstract class LookAtGoalMixin {

    @Shadow
    protected Entity field_75334_a;

    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/ai/controller/LookController;setLookAt(DDD)V"))
    private void gravitymod$lookAtRelativeEye(LookController lookController, double x, double y, double z) {
        // Reads the shadowed field_75334_a. A null value takes the else branch, so the call still
        // receives the original x, y and z.
        Entity watched = this.field_75334_a;
        if (watched != null && GravityPhysicsHelper.isAffected(watched)) {
            Vector3d lookAt = GravityPhysicsHelper.getLookAtPosition(watched);
            lookController.func_220679_a(lookAt.field_72450_a, lookAt.field_72448_b, lookAt.field_72449_c);
        }
        else {
            lookController.func_220679_a(x, y, z);
        }
    }
}
