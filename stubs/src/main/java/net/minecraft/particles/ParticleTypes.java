// Stand-in for Minecraft's net.minecraft.particles.ParticleTypes: only what GravityMod calls.
package net.minecraft.particles;

public class ParticleTypes {
    /** Damage indicator hearts. */
    public static final BasicParticleType field_197603_N = new BasicParticleType("damage_indicator");
}
