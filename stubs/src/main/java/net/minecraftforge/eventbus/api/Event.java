// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: only what GravityMod calls.
package net.minecraftforge.eventbus.api;

/**
 * Base of all events. An event can be cancelled only when its class, or one of its super classes, is
 * annotated {@link Cancelable}.
 */
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null && c != Event.class; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        this.canceled = cancel;
    }
}
