package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.EntityPosWrapper;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Places eye-height entity positions along the entity's relative up axis.
 */
@Mixin(EntityPosWrapper.class)
public abstract class EntityPosWrapperMixin {
    @Shadow @Final private Entity field_220611_a;
    @Shadow @Final private boolean field_233894_b_;

    /**
     * If this wrapper targets the entity's eye height and the entity is affected by gravity, returns the eye
     * position along its relative up axis instead.
     */
    // Phantom JetBrains warning needs suppressing
    @SuppressWarnings("InvalidMemberReference")
    @Inject(method = "currentPosition", at = @At("HEAD"), cancellable = true)
    private void gravitymod$eyeAlongRelativeUp(CallbackInfoReturnable<Vector3d> cir) {
        // Wrappers not set for eye height, and entities not affected by gravity, fall through to
        // the vanilla result because the callback is not cancelled.
        if (this.field_233894_b_ && GravityPhysicsHelper.isAffected(this.field_220611_a)) {
            cir.setReturnValue(GravityPhysicsHelper.getRelativeEyePosition(this.field_220611_a));
        }
    }
}
