// Stand-in for Minecraft's net.minecraft.potion.Effect: only what GravityMod calls.
package net.minecraft.potion;

/** A potion effect kind; compared by identity. */
public class Effect {
    private final String name;

    public Effect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
