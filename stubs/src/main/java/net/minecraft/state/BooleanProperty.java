// Stand-in for Minecraft's net.minecraft.state.BooleanProperty: only what GravityMod calls.
package net.minecraft.state;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    /** create. */
    public static BooleanProperty func_177716_a(String name) {
        return new BooleanProperty(name);
    }
}
