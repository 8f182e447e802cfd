package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Rotate the direction the portal gun spark particles are created from into the player's gravity
 * frame, so the sparks follow the player's view under a non-standard gravity direction.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.particles.PortalGunSparkParticle", remap = false)
public abstract class PortalModPortalGunSparkParticleMixin {

    /**
     * Redirect the direction computed from pitch and yaw and adjust it by the player's gravity
     * direction; under normal gravity it is returned unchanged.
     */
    @Redirect(method = "createParticles",
            remap = true,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/util/math/vector/Vector3d;directionFromRotation(FF)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: PortalGunSparkParticle#createParticles")
    private static Vector3d gravitymod$reorientScreenRight(float pitch,
                                                           float yaw,
                                                           World world,
                                                           PlayerEntity player,
                                                           boolean offhand) {
        // The unmodified direction is computed first, so under normal gravity the particles match
        // PortalMod exactly.
        Vector3d sparkDirection = Vector3d.func_189986_a(pitch, yaw);
        EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(player);
        if (gravityDirection == EnumGravityDirection.DOWN) {
            return sparkDirection;
        }
        // Otherwise the vector is mapped into the player's gravity frame. Pitch and yaw are taken
        // as given and are not adjusted first.
        return gravityDirection.adjustVec(sparkDirection);
    }

}
