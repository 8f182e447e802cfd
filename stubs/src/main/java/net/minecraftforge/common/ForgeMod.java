// Stand-in for Forge's net.minecraftforge.common.ForgeMod: only what GravityMod calls.
package net.minecraftforge.common;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.RangedAttribute;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.RegistryObject;

/** Forge's own attributes, present from the start. */
public class ForgeMod {
    public static final RegistryObject<Attribute> SWIM_SPEED = attribute("swim_speed",
            new RangedAttribute("forge.swimSpeed", 1.0D, 0.0D, 1024.0D));
    public static final RegistryObject<Attribute> ENTITY_GRAVITY = attribute("entity_gravity",
            new RangedAttribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D));

    private static RegistryObject<Attribute> attribute(String name, Attribute value) {
        RegistryObject<Attribute> object = new RegistryObject<>(new ResourceLocation("forge", name));
        // The reference is filled when the class loads, unlike Forge, where the registry event
        // fills it.
        object.updateReference(value);
        return object;
    }
}
