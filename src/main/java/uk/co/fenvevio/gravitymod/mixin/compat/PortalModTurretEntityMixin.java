/*
 * Mixin into the PortalMod turret entity that makes its per-tick motion measurement, its sideways
 * look turn and its line-of-sight trace follow gravity. The two tick hooks ask
 * GravityPhysicsHelper for the turret's gravity direction. When that direction is DOWN they leave
 * the original behaviour untouched. The two turretView hooks always substitute gravity-aware eye
 * positions, whatever the direction. The @Pseudo string target lets the mixin load even when the
 * PortalMod class is absent.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.turret.TurretEntity", remap = false)
public abstract class PortalModTurretEntityMixin {

    /**
     * Under non-standard gravity, replaces the constructed vector with the turret's motion expressed in its gravity
     * frame, with the gravity-relative vertical component dropped.
     */
    @ModifyArgs(method = {"tick", "func_70071_h_"},
                    at = @At(value = "INVOKE",
                             target = "Lnet/minecraft/util/math/vector/Vector3d;<init>(DDD)V",
                             remap = false))
    @Dynamic("PortalMod: TurretEntity#tick")
    private void gravitymod$measureTipMotionInGravityFrame(Args args) {
        // At runtime the mixin instance is the turret itself, and the cast through Object
        // satisfies the compiler because this class does not extend Entity.
        Entity self = (Entity)(Object)this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        // With standard gravity the constructor arguments are left as the turret computed them.
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        // All three arguments are replaced from the turret's own vector, so the values the
        // original call passed are ignored. After the inverse adjustment, index 1 is the component
        // along the turret's own up axis rather than world y.
        Vector3d relative = direction.inverseAdjustVec(self.func_213322_ci());
        args.set(0, relative.field_72450_a);
        args.set(1, 0.0D);
        args.set(2, relative.field_72449_c);
    }

    /**
     * Under non-standard gravity, turns the look vector about the gravity-relative up axis instead of the world one.
     */
    @Redirect(method = {"tick", "func_70071_h_"},
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/util/math/vector/Vector3d;yRot(F)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TurretEntity#tick")
    private Vector3d gravitymod$turnSidewaysAboutRelativeUp(Vector3d worldLook, float degrees) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection((Entity)(Object)this);
        if (direction == EnumGravityDirection.DOWN) {
            return worldLook.func_178785_b(degrees);
        }

        // Rotate into the gravity frame, apply the same call the standard path uses, then map back
        // with adjustVec. This way the caller still receives a world-space vector and only the
        // axis of the turn changes.
        Vector3d relativeLook = direction.inverseAdjustVec(worldLook);
        Vector3d relativeTurn = relativeLook.func_178785_b(degrees);
        return direction.adjustVec(relativeTurn);
    }

    /**
     * The turret's line-of-sight trace runs between gravity-aware eye positions of the turret and its target
     * instead of the positions it builds itself.
     */
    @Redirect(method = "turretView",
              at = @At(value = "NEW",
                       target = "(DDD)Lnet/minecraft/util/math/vector/Vector3d;",
                       ordinal = 0))
    @Dynamic("PortalMod: TurretEntity#turretView")
    private Vector3d gravitymod$traceFromRealEye(double x, double y, double z) {
        // The x, y and z the turret computed are discarded, and the first Vector3d built in
        // turretView is replaced for every gravity direction.
        return GravityPhysicsHelper.getRelativeEyePosition((Entity)(Object)this);
    }

    /**
     * Replaces the second Vector3d built in turretView, the end of the trace. The trailing Entity
     * parameter captures turretView's own argument, which Mixin passes after the constructor's
     * three doubles.
     */
    @Redirect(method = "turretView",
              at = @At(value = "NEW",
                       target = "(DDD)Lnet/minecraft/util/math/vector/Vector3d;",
                       ordinal = 1))
    @Dynamic("PortalMod: TurretEntity#turretView")
    private Vector3d gravitymod$traceToRealEye(double x, double y, double z, Entity targetEntity) {
        return GravityPhysicsHelper.getRelativeEyePosition(targetEntity);
    }
}
