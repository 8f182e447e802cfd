/*
 * One redirect replaces the getDeltaMovement call inside onPreTick. The entity's gravity direction
 * is looked up through GravityPhysicsHelper, and its velocity is rotated into that frame before
 * Portal Mod inspects it.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes Portal Mod's pre-tick motion check for living entities read the motion relative to the entity's gravity.
 */
@Pseudo
@Mixin(targets = "net.portalmod.core.injectors.LivingEntityInjector", remap = false)
public abstract class PortalModLivingEntityInjectorMixin {

    @Redirect(
            method = "onPreTick",
            remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getDeltaMovement()Lnet/minecraft/util/math/vector/Vector3d;")
    )
    @Dynamic("PortalMod: LivingEntityInjector#onPreTick")
    private static Vector3d gravitymod$relativeDescentCheck(LivingEntity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        // Under downward gravity the world and relative frames coincide, so the raw velocity is
        // returned without conversion.
        if (direction == EnumGravityDirection.DOWN) {
            return entity.func_213322_ci();
        }
        // inverseAdjustVec turns the world-frame velocity into the entity's gravity frame, the
        // same conversion the cube mixin applies when reading falling speed.
        return direction.inverseAdjustVec(entity.func_213322_ci());
    }
}
