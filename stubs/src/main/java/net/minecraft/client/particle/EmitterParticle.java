// Stand-in for Minecraft's net.minecraft.client.particle.EmitterParticle: only what GravityMod calls.
package net.minecraft.client.particle;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.particles.IParticleData;

/** Spawns particles around an entity in the game; the stand-in spawns none. */
public class EmitterParticle {
    /** the entity the particles come from */
    private final Entity field_174851_a;
    private final IParticleData particleData;

    public EmitterParticle(ClientWorld world, Entity entity, IParticleData particleData) {
        this.field_174851_a = entity;
        this.particleData = particleData;
    }
}
