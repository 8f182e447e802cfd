// Stand-in for Minecraft's net.minecraft.potion.EffectInstance: only what GravityMod calls.
package net.minecraft.potion;

/** An active effect's amplifier. No effects are applied here, so none is made. */
public class EffectInstance {
    private int amplifier;

    public int func_76458_c() {
        return this.amplifier;
    }
}
