// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererManager: only what GravityMod calls.
package net.minecraft.client.renderer.entity;

/** Picks and runs entity renderers in the game; the stand-in draws nothing. */
public class EntityRendererManager {
}
