// Stand-in for Forge's net.minecraftforge.fml.network.NetworkDirection: only what GravityMod calls.
package net.minecraftforge.fml.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
