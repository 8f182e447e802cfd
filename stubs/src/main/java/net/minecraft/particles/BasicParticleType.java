// Stand-in for Minecraft's net.minecraft.particles.BasicParticleType: only what GravityMod calls.
package net.minecraft.particles;

/** A particle kind without options. */
public class BasicParticleType implements IParticleData {
    private final String name;

    public BasicParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
