package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.core.math.Vec3;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.PortalModGelHelper;

/**
 * Makes Portal Mod's faith plate aim in the launched entity's gravity frame and apply the resulting velocity in the
 * world frame ({@link EnumGravityDirection#adjustVec}). Entities with normal downward gravity are left untouched.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.faithplate.FaithPlateTileEntity", remap = false)
public abstract class PortalModFaithPlateTileEntityMixin {

    /**
     * These shadows resolve against Portal Mod's plate class at runtime. Remap is off, so their
     * names must match the target's own names.
     */
    @Shadow
    @Dynamic("PortalMod: FaithPlateTileEntity#getTargetPos")
    public abstract Vector3d getTargetPos();

    @Shadow
    @Dynamic("PortalMod: FaithPlateTileEntity#getTargetFace")
    public abstract Direction getTargetFace();

    /**
     * Rebuilds the aim vector in the world frame and returns it relative to the entity's gravity. A target along the
     * gravity axis is aimed half a block above the plate; otherwise the aim goes to the target face's centre, offset
     * along relative up unless the target face is the entity's relative up.
     */
    @Redirect(
            method = "launchEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/core/math/Vec3;to3d()Lnet/minecraft/util/math/vector/Vector3d;")
    )
    @Dynamic("PortalMod: FaithPlateTileEntity#launchEntity")
    private Vector3d gravitymod$aimInEntityFrame(Vec3 aim, Entity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        // Under downward gravity the original aim is returned, so Portal Mod's behaviour is
        // unchanged.
        if (direction == EnumGravityDirection.DOWN) {
            return aim.to3d();
        }
        Vector3d relativeUp = PortalModGelHelper.relativeUp(direction);
        Vector3d plate = Vector3d.func_237489_a_(((TileEntity)(Object)this).func_174877_v());
        Vector3d target = getTargetPos();
        Vector3d worldAim;
        // The aim is built from the plate position plus the target as an offset, minus the
        // entity's position.
        if (gravitymod$isAlongGravityAxis(direction, target)) {
            worldAim = plate.func_178787_e(relativeUp.func_186678_a(0.5)).func_178788_d(entity.func_213303_ch());
        } else {
            Direction targetFace = getTargetFace();
            // Example: for an entity 1.8 tall, the offset is -0.25 - 0.9 = -1.15, moving the aim
            // 1.15 against relative up.
            double offset = targetFace == direction.getRelativeUp().getFacingEquivalent() ?
                    0.0 :
                    -0.25 - 0.5 * entity.func_213302_cg();
            Vector3d faceCentre = target.func_178787_e(Vector3d.func_237491_b_(targetFace.func_176730_m()).func_186678_a(0.5));
            worldAim = plate.func_178787_e(faceCentre).func_178788_d(entity.func_213303_ch()).func_178787_e(relativeUp.func_186678_a(offset));
        }
        // Portal Mod computes the launch in the entity's frame; the setDeltaMovement redirect
        // below maps the result back to the world.
        return direction.inverseAdjustVec(worldAim);
    }

    private static boolean gravitymod$isAlongGravityAxis(EnumGravityDirection direction, Vector3d target) {
        // The test compares to exact zero, so the relative X and Z of the target must both be
        // exactly 0.
        Vector3d relative = direction.inverseAdjustVec(target);
        return relative.field_72450_a == 0 && relative.field_72449_c == 0;
    }

    /** The launch velocity is computed in the entity's frame, so it is turned back into the world frame here. */
    @Redirect(
            method = "launchEntity",
            remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;setDeltaMovement(Lnet/minecraft/util/math/vector/Vector3d;)V")
    )
    @Dynamic("PortalMod: FaithPlateTileEntity#launchEntity")
    private void gravitymod$launchInWorldFrame(Entity entity, Vector3d velocity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            // Under downward gravity the velocity is applied as given, matching the original call.
            entity.func_213317_d(velocity);
            return;
        }
        entity.func_213317_d(direction.adjustVec(velocity));
    }
}
