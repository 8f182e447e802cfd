// Stand-in for Minecraft's net.minecraft.client.GameSettings: only what GravityMod calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.InputMappings;

/** The client's options: here only the key bindings, on their default keys. */
public class GameSettings {
    /** keyBindAttack: left mouse button */
    public final KeyBinding field_74312_F = new KeyBinding("key.attack", InputMappings.Type.MOUSE, 0, "key.categories.gameplay");
    /** keyBindUseItem: right mouse button */
    public final KeyBinding field_74313_G = new KeyBinding("key.use", InputMappings.Type.MOUSE, 1, "key.categories.gameplay");
    /** keyBindInventory: E */
    public final KeyBinding field_151445_Q = new KeyBinding("key.inventory", InputMappings.Type.KEYSYM, GLFW.GLFW_KEY_E, "key.categories.inventory");
}
