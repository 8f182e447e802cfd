// Stand-in for Minecraft's net.minecraft.client.audio.ISound: only what GravityMod calls.
package net.minecraft.client.audio;

/** A sound to play. */
public interface ISound {
}
