// Stand-in for Minecraft's net.minecraft.state.EnumProperty: only what GravityMod calls.
package net.minecraft.state;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import net.minecraft.util.IStringSerializable;

public class EnumProperty<T extends Enum<T> & IStringSerializable> extends Property<T> {
    private final Collection<T> values;

    protected EnumProperty(String name, Class<T> valueClass) {
        super(name, valueClass);
        this.values = Collections.unmodifiableList(Arrays.asList(valueClass.getEnumConstants()));
    }

    /** create. */
    public static <T extends Enum<T> & IStringSerializable> EnumProperty<T> func_177709_a(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass);
    }
}
