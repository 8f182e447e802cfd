/*
 * Stops an entity's fall on landing within its own gravity frame, while entities with DOWN gravity
 * keep vanilla's handling.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes landing on blocks respect the entity's gravity direction.
 */
@Mixin(Block.class)
public abstract class BlockMixin {
    /**
     * Zeroes the entity's relative vertical motion on landing instead of its world vertical motion.
     */
    @Inject(method = "updateEntityAfterFallOn", at = @At("HEAD"), cancellable = true)
    private void gravitymod$relativeLandingStop(IBlockReader pLevel, Entity pEntity, CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(pEntity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d relativeVel = direction.inverseAdjustVec(pEntity.func_213322_ci());
        // Only the relative y is zeroed, so motion along the landed surface is kept. For example,
        // a relative (0.2, -0.6, 0.1) becomes (0.2, 0, 0.1) before being turned back to world
        // axes.
        Vector3d vec = new Vector3d(relativeVel.field_72450_a, 0, relativeVel.field_72449_c);
        pEntity.func_213317_d(direction.adjustVec(vec));
        // Cancelling keeps the vanilla landing step from running after this one.
        ci.cancel();
    }
}
