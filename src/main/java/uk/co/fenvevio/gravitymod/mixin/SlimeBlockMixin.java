/*
 * Under non-DOWN gravity, both slime hooks convert the entity's motion into gravity-relative
 * space, change only the relevant components, convert back and cancel vanilla. DOWN gravity
 * returns early and vanilla runs.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.SlimeBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Under non-standard gravity, evaluate the slime block's bounce and sneak
 * stickiness relative to the entity's "up"/"down" instead of the world's.
 */
@Mixin(SlimeBlock.class)
public abstract class SlimeBlockMixin {

    @Inject(method = "bounceUp", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeBounce(Entity entity, CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        Vector3d relative = direction.inverseAdjustVec(entity.func_213322_ci());
        // Only motion toward relative down is reflected. For example, a relative Y of -0.5 becomes
        // 0.5 for a living entity and 0.4 for any other entity.
        if (relative.field_72448_b < 0) {
            double retained = entity instanceof LivingEntity ? 1.0 : 0.8;
            entity.func_213317_d(direction.adjustVec(new Vector3d(
                    relative.field_72450_a,
                    -relative.field_72448_b * retained,
                    relative.field_72449_c)));
        }
        // Cancelling even when nothing was reflected stops vanilla's world-Y bounce from also
        // running.
        ci.cancel();
    }

    @Inject(method = "stepOn", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeStepOn(World world, BlockPos pos, Entity entity, CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        Vector3d relative = direction.inverseAdjustVec(entity.func_213322_ci());
        double approach = Math.abs(relative.field_72448_b);
        // Damping applies only to a slow approach, below 0.1 along relative Y, and only when
        // func_226271_bk_ is false for the entity.
        if (approach < 0.1 && !entity.func_226271_bk_()) {
            // Damping ranges from 0.4 to just under 0.42. At an approach of 0.05 it is 0.41,
            // scaling relative X and Z while relative Y is left as is.
            double damping = 0.4 + approach * 0.2;
            entity.func_213317_d(direction.adjustVec(new Vector3d(
                    relative.field_72450_a * damping,
                    relative.field_72448_b,
                    relative.field_72449_c * damping)));
        }
        ci.cancel();
    }
}
