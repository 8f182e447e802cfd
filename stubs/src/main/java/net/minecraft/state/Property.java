// Stand-in for Minecraft's net.minecraft.state.Property: only what GravityMod calls.
package net.minecraft.state;

/** A named block state property; properties compare by identity. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    /** getName. */
    public String func_177701_a() {
        return this.name;
    }

    /** getValueClass. */
    public Class<T> func_177699_b() {
        return this.valueClass;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{name=" + this.name + ", clazz=" + this.valueClass + "}";
    }
}
