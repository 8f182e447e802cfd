package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.common.sorted.gel.IGelAffected;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.PortalModGelHelper;

/**
 * Reorients Portal Mod's {@code PropulsionGelBlock} for entities whose gravity is not {@code DOWN}, so the gel is
 * read from, and velocity flattened onto, the surface the entity is actually standing on.
 * <p><b>Pseudo-mixin:</b> the target class may be absent; every injector carries {@code @Dynamic}.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.gel.PropulsionGelBlock", remap = false)
public abstract class PortalModPropulsionGelBlockMixin {

    /**
     * Bound to Portal Mod's own static method once the mixin is applied; this body is never run.
     */
    @Shadow
    public static void removeBounceSpeedBoost(LivingEntity entity) {
        throw new AssertionError("Shadow method bodies are discarded at mixin application time");
    }

    /**
     * For entities off {@code DOWN} gravity, removes the bounce speed boost once propulsion has run out or the entity
     * is no longer bouncing.
     */
    @Inject(method = "onPreTick", at = @At("TAIL"))
    @Dynamic("PortalMod: PropulsionGelBlock#onPreTick")
    private static void gravitymod$clearStrandedBounceBoost(final LivingEntity entity, final CallbackInfo ci) {
        // Entities on DOWN gravity keep Portal Mod's own handling. Only reoriented entities get
        // the extra cleanup.
        if (GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN) {
            return;
        }
        // Relies on every entity reaching onPreTick implementing IGelAffected; otherwise this cast
        // throws ClassCastException.
        IGelAffected gelAffected = (IGelAffected) entity;
        // Zero or negative ticks both count as run out. The boost is dropped when propulsion ends
        // or when bouncing stops, whichever comes first.
        if (gelAffected.getPropulsionTicks() <= 0 || !gelAffected.getBounced()) {
            removeBounceSpeedBoost(entity);
        }
    }

    /**
     * Propulsion reads the gel straight beneath the entity. {@code blockPosition()} is the block at the entity's feet,
     * which on a wall is not the gel touching them. Swapped to the block on the entity's own contact face.
     */
    @Redirect(method = "onPreTick", remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;blockPosition()Lnet/minecraft/util/math/BlockPos;"))
    @Dynamic("PortalMod: PropulsionGelBlock#onPreTick")
    private static BlockPos gravitymod$gelBlockUnderfoot(final LivingEntity entity) {
        // DOWN keeps the feet block, so normal-gravity behaviour is exactly the original.
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        return direction == EnumGravityDirection.DOWN
                ? entity.func_233580_cy_()
                : PortalModGelHelper.blockAtContactSurface(direction, entity);
    }

    /**
     * Flattens the surface-tangential velocity. World {@code vec3.multiply(1, 0, 1)} zeroes world Y;
     * a wall walker's fall lives along world X/Z instead, so this projects velocity onto the plane perpendicular to
     * the walker's relative-up. Only redirects the exact vertical factor used upstream.
     */
    @Redirect(method = "onPreTick", remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/vector/Vector3d;multiply(DDD)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: PropulsionGelBlock#onPreTick")
    private static Vector3d gravitymod$flattenOntoRelativeHorizontal(final Vector3d vec3, final double factorX,
            final double factorY, final double factorZ, final LivingEntity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        // Exact double comparison is intended. Only the literal factors (1, 0, 1) mark the
        // flatten, and any other multiply call in onPreTick is passed through unchanged.
        boolean isVerticalFlatten = factorX == 1 && factorY == 0 && factorZ == 1;
        if (direction == EnumGravityDirection.DOWN || !isVerticalFlatten) {
            // Same factors as the redirected call, so the result matches the unmodified code.
            return vec3.func_216372_d(factorX, factorY, factorZ);
        }
        return PortalModGelHelper.flattenToRelativeHorizontal(direction, vec3);
    }

}
