package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.client.particle.EmitterParticle;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.particles.IParticleData;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes particles from an entity-tracking emitter spawn around the entity's body relative to its gravity instead of
 * relative to the world.
 */
@Mixin(EmitterParticle.class)
public abstract class EmitterParticleMixin {
    @Shadow @Final private Entity field_174851_a;

    /**
     * Spawns the particle at a point on the entity's body offset relative to its gravity, with the velocity rotated
     * into the gravity direction.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/world/ClientWorld;addParticle(Lnet/minecraft/particles/IParticleData;ZDDDDDD)V"))
    private void gravitymod$relativeEmitterSpread(ClientWorld world, IParticleData particleData, boolean force, double x, double y, double z, double velX, double velY, double velZ) {
        EnumGravityDirection dir = GravityPhysicsHelper.getDirection(this.field_174851_a);
        // Default gravity passes the original arguments through.
        if (dir == EnumGravityDirection.DOWN) {
            world.func_195590_a(particleData, force, x, y, z, velX, velY, velZ);
            return;
        }
        double dx = velX;
        // The spawn point on the body uses the velocity with 0.2 taken off y, scaled by a quarter.
        // For example, a velY of 0.2 gives the point (velX/4, 0.5, velZ/4).
        double dy = velY - 0.2D;
        double dz = velZ;
        Vector3d baseSpawn = GravityPhysicsHelper.getRelativeBodyPoint(this.field_174851_a, dx / 4.0D, 0.5D + dy / 4.0D, dz / 4.0D);
        x = baseSpawn.field_72450_a;
        y = baseSpawn.field_72448_b;
        z = baseSpawn.field_72449_c;

        // Adding 0.2 back restores the original velocity, so the particle keeps the vanilla speed
        // rotated into the gravity direction.
        Vector3d worldVelocity = dir.adjustVec(new Vector3d(dx, dy + 0.2D, dz));
        world.func_195590_a(particleData, force, x, y, z, worldVelocity.field_72450_a, worldVelocity.field_72448_b, worldVelocity.field_72449_c);
    }
}
