// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: only what GravityMod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain event bus: listeners are kept in one list; {@link #post} calls those whose event type
 * matches the event (its class or a super class), highest priority first, in registration order
 * within a priority. Cancelled events skip the listeners that do not receive cancelled events.
 * A listener's exception propagates to the poster.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Object, Boolean> registered = new IdentityHashMap<>();

    @Override
    public synchronized void register(Object target) {
        if (registered.put(target, Boolean.TRUE) != null) {
            return;
        }
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            addMethod(isClass ? null : target, method);
        }
    }

    private void addMethod(final Object owner, final Method method) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes "
                    + params.length + " arguments; an event handler takes a single Event argument");
        }
        Type genericFilter = null;
        if (GenericEvent.class.isAssignableFrom(params[0])) {
            Type declared = method.getGenericParameterTypes()[0];
            if (declared instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) declared).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                genericFilter = arg instanceof Class ? arg : null;
            }
        }
        method.setAccessible(true);
        SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
        Consumer<Event> call = event -> {
            try {
                method.invoke(owner, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                // A checked exception thrown by a listener reaches the poster wrapped in a
                // RuntimeException here, whereas Forge's generated handlers rethrow it unwrapped.
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        add(new Listener(annotation.priority(), annotation.receiveCanceled(), params[0], genericFilter, call));
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled,
            Class<T> eventType, Consumer<T> consumer) {
        // Listeners added here get no generic filter, so one for a GenericEvent type receives
        // events of every type argument; Forge's addListener instead refuses generic event types
        // and points to addGenericListener, which this stub lacks.
        add(new Listener(priority, receiveCancelled, eventType, null, (Consumer<Event>) consumer));
    }

    private void add(Listener listener) {
        int index = listeners.size();
        // Insert after every listener of the same or a higher priority.
        while (index > 0 && listeners.get(index - 1).priority.ordinal() > listener.priority.ordinal()) {
            index--;
        }
        listeners.add(index, listener);
    }

    /**
     * This stub has no shut-down state, so every posted event is delivered; Forge's bus returns
     * false without calling listeners while it is shut down.
     */
    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (!listener.eventType.isInstance(event)) {
                continue;
            }
            if (listener.genericFilter != null
                    && !listener.genericFilter.equals(((GenericEvent<?>) event).getGenericType())) {
                continue;
            }
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.consumer.accept(event);
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> eventType;
        final Type genericFilter;
        final Consumer<Event> consumer;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericFilter,
                Consumer<Event> consumer) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.consumer = consumer;
        }
    }
}
