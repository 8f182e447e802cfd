package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.entity.ai.goal.BegGoal;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes begging wolves look at the player's eyes as positioned under the player's gravity
 */
@Mixin(BegGoal.class)
public abstract class BegGoalMixin {
    /**
     * The player being begged at
     */
    //Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Shadow private PlayerEntity field_75385_b;

    /**
     * Get the position for the wolf to look at and pass that position on to {@link LookController#func_75650_a(double, double, double, float, float)}
     */
    //Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/ai/controller/LookController;setLookAt(DDDFF)V"))
    private void gravitymod$lookAtRelativeEye(LookController controller, double originalX, double originalY, double originalZ, float yMaxRotationSpeed, float xMaxRotationAngle) {
        double x = originalX;
        double y = originalY;
        double z = originalZ;
        PlayerEntity player = this.field_75385_b;
        // A null player or one not affected by gravity keeps the vanilla look target.
        if (player != null && GravityPhysicsHelper.isAffected(player)) {
            Vector3d absoluteEyePos = GravityPhysicsHelper.getLookAtPosition(player);
            x = absoluteEyePos.field_72450_a;
            y = absoluteEyePos.field_72448_b;
            z = absoluteEyePos.field_72449_c;
        }
        // The redirect must always forward the call, or the wolf would never turn its head. Speed
        // and angle limits pass through unchanged, so only the point looked at differs.
        controller.func_75650_a(x, y, z, yMaxRotationSpeed, xMaxRotationAngle);
    }
}
