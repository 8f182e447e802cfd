package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

// Mixin to AbstractArrowEntity to fix gravity for arrows.
@Mixin(AbstractArrowEntity.class)
public abstract class AbstractArrowEntityGravityMixin {

    /**
     * Corrects the gravity applied directly to the arrow entity
     */
    // Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/projectile/AbstractArrowEntity;setDeltaMovement(DDD)V"))
    private void gravitymod$applyRelativeArrowGravity(AbstractArrowEntity entity, double x, double y, double z) {
        // Full-strength default gravity passes the original arguments straight through, so
        // unaffected arrows move exactly as vanilla.
        EnumGravityDirection direction = GravityAPI.getDirection(entity);
        double strengthMultiplier = GravityAPI.getStrength(entity);
        if (direction == EnumGravityDirection.DOWN && Double.compare(strengthMultiplier, 1.0d) == 0) {
            entity.func_213293_j(x, y, z);
        }
        else {
            // Deltamovement is set to the motion after drag has been applied, dropping the y value by AbstractArrowEntity.getGravity()
            Vector3d afterDragMotion = entity.func_213322_ci();
            // The drop vanilla applied this tick, recovered as the stored y minus the y it was
            // about to set. For example, a stored y of -0.50 and an argument of -0.55 gives 0.05.
            double gravityVel = afterDragMotion.field_72448_b - y;
            // Negated so it points down and scaled by strength. For example, 0.05 at strength 2
            // gives -0.1 before it is rotated into the gravity direction.
            double correctGravity = -gravityVel * strengthMultiplier;
            Vector3d relativeGravityMotion = direction.adjustVec(new Vector3d(0, correctGravity, 0));
            Vector3d correctedMotion = afterDragMotion.func_178787_e(relativeGravityMotion);
            entity.func_213317_d(correctedMotion);
        }
    }
}
