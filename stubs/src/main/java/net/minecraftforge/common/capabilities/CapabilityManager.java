// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityManager: only what GravityMod calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Makes capabilities and injects each into the static {@link CapabilityInject} fields asking for it.
 * Forge finds those fields by scanning the mod's files; here the host names the classes to look in
 * with the stand-in-only {@link #addInjectionClasses}, before or after the capability is registered.
 */
public enum CapabilityManager {
    INSTANCE;

    private final Map<Class<?>, Capability<?>> capabilities = new IdentityHashMap<>();
    private final List<Class<?>> injectionClasses = new ArrayList<>();

    public <T> void register(Class<T> type, Capability.IStorage<T> storage, Callable<? extends T> factory) {
        if (storage == null || factory == null) {
            throw new NullPointerException("Capability " + type.getName() + " needs a storage and a factory");
        }
        if (capabilities.containsKey(type)) {
            throw new IllegalArgumentException("Can not register a capability implementation multiple times: "
                    + type.getName());
        }
        Capability<T> capability = new Capability<>(type.getName(), storage, factory);
        capabilities.put(type, capability);
        for (Class<?> cls : injectionClasses) {
            inject(cls, type, capability);
        }
    }

    /** Stand-in only: classes whose static {@code @CapabilityInject} fields get capabilities. */
    public void addInjectionClasses(Iterable<Class<?>> classes) {
        for (Class<?> cls : classes) {
            injectionClasses.add(cls);
            for (Map.Entry<Class<?>, Capability<?>> entry : capabilities.entrySet()) {
                inject(cls, entry.getKey(), entry.getValue());
            }
        }
    }

    private static void inject(Class<?> cls, Class<?> type, Capability<?> capability) {
        for (Field field : cls.getDeclaredFields()) {
            CapabilityInject annotation = field.getAnnotation(CapabilityInject.class);
            if (annotation == null || annotation.value() != type) {
                continue;
            }
            if (!Modifier.isStatic(field.getModifiers())) {
                throw new IllegalStateException("@CapabilityInject field " + cls.getName() + "." + field.getName()
                        + " is not static");
            }
            try {
                field.setAccessible(true);
                field.set(null, capability);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Could not inject capability " + type.getName() + " into "
                        + cls.getName() + "." + field.getName(), e);
            }
        }
    }
}
