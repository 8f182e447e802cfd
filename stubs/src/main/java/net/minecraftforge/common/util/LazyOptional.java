// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: only what GravityMod calls.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A capability answer: empty, or a supplier resolved on first use and then kept.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T resolved;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> instanceSupplier) {
        return instanceSupplier == null ? LazyOptional.<T>empty() : new LazyOptional<T>(instanceSupplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same optional under another type; the caller vouches that the types agree. */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (supplier == null) {
            return null;
        }
        // Resolution takes no lock here, unlike Forge, which synchronizes it.
        if (resolved == null) {
            resolved = supplier.get();
            if (resolved == null) {
                throw new IllegalStateException("Supplier of a LazyOptional returned null");
            }
        }
        return resolved;
    }

    /**
     * This stub has no invalidate, unlike Forge, where an invalidated optional reports absent.
     */
    public boolean isPresent() {
        return supplier != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T value = getValue();
        if (value != null) {
            consumer.accept(value);
        }
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        if (!isPresent()) {
            return empty();
        }
        return LazyOptional.<U>of(() -> mapper.apply(getValue()));
    }

    public T orElse(T other) {
        T value = getValue();
        return value != null ? value : other;
    }
}
