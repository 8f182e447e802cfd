// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: only what GravityMod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Registers the {@link SubscribeEvent} methods of a target: the static methods when the target is
     * a {@link Class}, else the instance methods of the object.
     */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** Posts the event to its listeners; returns whether it ended up cancelled. */
    boolean post(Event event);
}
