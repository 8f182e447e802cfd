package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.projectile.ThrowableEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

/**
 * The tick method applies gravity by subtracting from the vertical motion.
 * Redirect that call to apply the same gravity, scaled by the projectile's
 * gravity strength, along the projectile's own gravity direction instead.
 */
@Mixin(ThrowableEntity.class)
public abstract class ThrowableEntityGravityMixin {

    /**
     * Applies to every setDeltaMovement(DDD) call in tick.
     */
    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/projectile/ThrowableEntity;setDeltaMovement(DDD)V"))
    private void gravitymod$applyRelativeThrowableGravity(ThrowableEntity projectile, double vanillaX, double vanillaY, double vanillaZ) {
        EnumGravityDirection direction = GravityAPI.getDirection(projectile);
        double gravityMultiplier = GravityAPI.getStrength(projectile);

        // Strength is compared exactly. DOWN with any strength other than 1.0 takes the scaled
        // path below.
        if (direction == EnumGravityDirection.DOWN && Double.compare(gravityMultiplier, 1.0) == 0) {
            // Normal gravity: keep the vanilla motion
            projectile.func_213293_j(vanillaX, vanillaY, vanillaZ);
            return;
        }
        // The redirected X and Z values are ignored; the projectile's current motion is used
        // instead.
        Vector3d motionAfterDrag = projectile.func_213322_ci();
        // For example, a current Y of 0.2 and a vanillaY of 0.17 give a gravity of 0.03. With a
        // multiplier of 2, that means -0.06 along relative Y.
        double gravity = motionAfterDrag.field_72448_b - vanillaY;
        double toReduceBy = -gravity * gravityMultiplier;
        Vector3d gravityVector = direction.adjustVec(new Vector3d(0, toReduceBy, 0));
        projectile.func_213317_d(motionAfterDrag.func_178787_e(gravityVector));
    }
}
