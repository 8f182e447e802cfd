// Stand-in for Minecraft's net.minecraft.network.IPacket: only what GravityMod calls.
package net.minecraft.network;

/** A game packet; the stand-ins are plain value holders, never encoded. */
public interface IPacket<T> {
}
