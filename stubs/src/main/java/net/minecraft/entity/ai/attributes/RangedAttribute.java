// Stand-in for Minecraft's net.minecraft.entity.ai.attributes.RangedAttribute: only what GravityMod calls.
package net.minecraft.entity.ai.attributes;

/** An attribute whose values are kept between a minimum and a maximum. */
public class RangedAttribute extends Attribute {
    private final double minimum;
    private final double maximum;

    public RangedAttribute(String name, double defaultValue, double minimum, double maximum) {
        super(name, defaultValue);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public double func_111109_a(double value) {
        return Double.isNaN(value) ? this.minimum : Math.max(this.minimum, Math.min(this.maximum, value));
    }
}
