// Stand-in for Minecraft's net.minecraft.particles.IParticleData: only what GravityMod calls.
package net.minecraft.particles;

/** What a particle is; particles are never drawn here. */
public interface IParticleData {
}
