// Stand-in for Minecraft's net.minecraft.entity.ai.attributes.Attributes: only what GravityMod calls.
package net.minecraft.entity.ai.attributes;

public class Attributes {
    /** Knockback resistance, 0 to 1. */
    public static final Attribute field_233820_c_ = new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    /** Movement speed. */
    public static final Attribute field_233821_d_ = new RangedAttribute("attribute.name.generic.movement_speed", 0.7D, 0.0D, 1024.0D);
}
