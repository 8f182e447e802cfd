// Stand-in for Minecraft's net.minecraft.client.gui.LoadingGui: only what GravityMod calls.
package net.minecraft.client.gui;

/** The overlay shown while resources load; the stand-in never shows one. */
public abstract class LoadingGui extends AbstractGui {
}
