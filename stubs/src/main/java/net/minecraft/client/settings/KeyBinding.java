// Stand-in for Minecraft's net.minecraft.client.settings.KeyBinding: only what GravityMod calls.
package net.minecraft.client.settings;

import net.minecraft.client.util.InputMappings;

/** A named action bound to a key or mouse button, held or not. */
public class KeyBinding {
    private final String description;
    private final InputMappings.Input key;
    private final String category;
    private boolean pressed;

    public KeyBinding(String description, InputMappings.Type type, int code, String category) {
        this.description = description;
        this.key = type.func_197944_a(code);
        this.category = category;
    }

    /** isKeyDown */
    public boolean func_151470_d() {
        return this.pressed;
    }

    /** setPressed: the host or a test holds or releases the binding's key. */
    public void func_225593_a_(boolean pressed) {
        this.pressed = pressed;
    }

    /** Forge's isActiveAndMatches: whether the input is this binding's key (no conflict contexts here). */
    public boolean isActiveAndMatches(InputMappings.Input input) {
        return this.key.equals(input);
    }

    @Override
    public String toString() {
        return this.description + " (" + this.category + ")";
    }
}
