// Stand-in for Forge's net.minecraftforge.fml.RegistryObject: only what GravityMod calls.
package net.minecraftforge.fml;

import net.minecraft.util.ResourceLocation;

/** A reference to a registry entry that is filled once the entry is registered. */
public final class RegistryObject<T> {
    private final ResourceLocation name;
    private T value;

    /** Stand-in only: an empty reference, filled by {@link #updateReference}. */
    public RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    /** Stand-in only: sets the registered entry. */
    public void updateReference(T value) {
        this.value = value;
    }

    /** The entry; throws NullPointerException while it is not registered yet. */
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return value;
    }
}
