// Stand-in for Minecraft's net.minecraft.client.renderer.OverlayRenderer: only what GravityMod calls.
package net.minecraft.client.renderer;

/** Draws in-block and fire overlays in the game; the stand-in draws nothing and holds nothing. */
public class OverlayRenderer {
}
