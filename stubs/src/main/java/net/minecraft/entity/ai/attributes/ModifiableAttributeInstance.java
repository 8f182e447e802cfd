// Stand-in for Minecraft's net.minecraft.entity.ai.attributes.ModifiableAttributeInstance: only what GravityMod calls.
package net.minecraft.entity.ai.attributes;

/** An entity's value of one attribute: a base value, no modifiers. */
public class ModifiableAttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public ModifiableAttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.func_111110_b();
    }

    public double func_111126_e() {
        return this.attribute.func_111109_a(this.baseValue);
    }
}
