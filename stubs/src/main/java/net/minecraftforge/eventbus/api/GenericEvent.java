// Stand-in for Forge's net.minecraftforge.eventbus.api.GenericEvent: only what GravityMod calls.
package net.minecraftforge.eventbus.api;

/**
 * An event with a type argument. A listener declared for {@code SomeEvent<X>} only receives events
 * whose generic type is exactly X.
 */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public java.lang.reflect.Type getGenericType() {
        return type;
    }
}
