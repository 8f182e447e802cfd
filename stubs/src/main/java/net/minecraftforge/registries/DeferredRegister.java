// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: only what GravityMod calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;

/**
 * Collects a mod's entries for one registry; they are made and registered when that registry's
 * {@link RegistryEvent.Register} fires on the bus given to {@link #register(IEventBus)}.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    /** Entries by name, in registration order. */
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredOnBus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) {
            throw new IllegalStateException(
                    "Cannot register new entries to DeferredRegister after RegistryEvent.Register has been fired.");
        }
        if (supplier == null) {
            throw new NullPointerException("Cannot register a null supplier: " + name);
        }
        ResourceLocation key = new ResourceLocation(modid, name);
        if (entries.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> object = new RegistryObject<>(key);
        entries.put(key, new Entry<I>(object, supplier));
        return object;
    }

    /** Subscribes this register to the (mod) bus, so that its entries are made on the registry event. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void register(IEventBus bus) {
        if (registeredOnBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredOnBus = true;
        bus.addListener(EventPriority.NORMAL, false, (Class) RegistryEvent.Register.class,
                event -> addEntries((RegistryEvent.Register<?>) event));
    }

    private void addEntries(RegistryEvent.Register<?> event) {
        if (event.getRegistry() != registry) {
            return;
        }
        seenRegisterEvent = true;
        for (Map.Entry<ResourceLocation, Entry<? extends T>> entry : entries.entrySet()) {
            entry.getValue().make(entry.getKey(), registry);
        }
    }

    private static final class Entry<I> {
        final RegistryObject<I> object;
        final Supplier<? extends I> supplier;

        Entry(RegistryObject<I> object, Supplier<? extends I> supplier) {
            this.object = object;
            this.supplier = supplier;
        }

        void make(ResourceLocation key, IForgeRegistry<? super I> registry) {
            // Forge sets the made entry's registry name to the key before registering it; here the
            // entry's own name stays unset and the key is passed alongside.
            I value = supplier.get();
            registry.register(key, value);
            // The made value is handed to the object directly, whereas Forge's RegistryObject
            // looks its value up by name in the registry.
            object.updateReference(value);
        }
    }
}
