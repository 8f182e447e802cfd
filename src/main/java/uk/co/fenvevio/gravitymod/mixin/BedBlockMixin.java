/*
 * Replaces the bed bounce for entities whose gravity isn't DOWN. The velocity is turned into the
 * gravity-relative frame, its relative vertical part is reflected and damped, and the result is
 * turned back into world space.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.BedBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Bounces entities upward relative to gravity instead of vanilla's fixed world-up.
 */
@Mixin(BedBlock.class)
public abstract class BedBlockMixin {
    /**
     * Cancels the vanilla upward bounce, reapplying it along the relative up axis.
     */
    @Inject(method = "bounceUp", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeBounce(Entity entity, CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d relativeVel = direction.inverseAdjustVec(entity.func_213322_ci());
        // Only motion toward the gravity side bounces. For example, a relative y of -0.5 on a
        // living entity becomes about +0.33, and 0.8 of that for other entities.
        if (relativeVel.field_72448_b < 0) {
            //Mimicking the vanilla bounce factors
            double bounceMult = entity instanceof LivingEntity ? 1.0d : 0.8d;
            Vector3d vec = new Vector3d(relativeVel.field_72450_a, -relativeVel.field_72448_b * 0.66F * bounceMult, relativeVel.field_72449_c);
            entity.func_213317_d(direction.adjustVec(vec));
        }
        // This cancels even when nothing bounced, so vanilla's world-up bounce never applies here.
        ci.cancel();
    }
}
