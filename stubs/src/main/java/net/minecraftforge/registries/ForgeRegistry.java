// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: only what GravityMod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/** A plain registry: names to values in insertion order, and values back to names. */
public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceLocation name;
    private final Class<T> superType;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name, Class<T> superType) {
        this.name = name;
        this.superType = superType;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public Class<T> getRegistrySuperType() {
        return superType;
    }

    @Override
    public void register(ResourceLocation key, T value) {
        // Never locked: late additions succeed, whereas Forge throws once its registries are
        // frozen.
        if (value == null) {
            throw new NullPointerException("Can't add null-object to the registry " + name + ": " + key);
        }
        if (values.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate registration " + key + " in registry " + name);
        }
        if (keys.containsKey(value)) {
            throw new IllegalArgumentException("The object " + value + " has been registered twice in " + name
                    + ", as " + keys.get(value) + " and " + key);
        }
        values.put(key, value);
        keys.put(value, key);
    }

    @Override
    public T getValue(ResourceLocation key) {
        // An unknown key gives null here, where Forge gives the registry's default value if it has
        // one.
        return values.get(key);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    @Override
    public Collection<T> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    @Override
    public String toString() {
        return "Registry " + name;
    }
}
