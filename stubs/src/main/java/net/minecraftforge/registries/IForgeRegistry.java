// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: only what GravityMod calls.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.util.ResourceLocation;

/** A registry of name to value. */
public interface IForgeRegistry<T> {
    ResourceLocation getRegistryName();

    Class<T> getRegistrySuperType();

    /** Stand-in only: adds an entry under its name (Forge takes the name from the entry itself). */
    void register(ResourceLocation name, T value);

    T getValue(ResourceLocation key);

    ResourceLocation getKey(T value);

    Collection<T> getValues();
}
