// Stand-in for Minecraft's net.minecraft.state.EnumProperty: only what GravityMod calls.
package net.minecraft.state;

import net.minecraft.util.IStringSerializable;

/**
 * Unlike the game's class, it keeps no allowed values.
 */
public class EnumProperty<T extends Enum<T> & IStringSerializable> extends Property<T> {
    protected EnumProperty(String name, Class<T> valueClass) {
        super(name, valueClass);
    }

    /** create. */
    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177709_a(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass);
    }
}
