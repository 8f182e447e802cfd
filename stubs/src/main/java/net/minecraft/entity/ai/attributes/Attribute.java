// Stand-in for Minecraft's net.minecraft.entity.ai.attributes.Attribute: only what GravityMod calls.
package net.minecraft.entity.ai.attributes;

/** An attribute: a translation key and the value an entity starts with. */
public class Attribute {
    private final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double func_111110_b() {
        return this.defaultValue;
    }

    /** Keeps a value inside the attribute's range; any value here. */
    public double func_111109_a(double value) {
        return value;
    }
}
