// Stand-in for Minecraft's net.minecraft.server.management.PlayerList: only what GravityMod calls.
package net.minecraft.server.management;

import net.minecraft.server.MinecraftServer;

/** The server's players: those in its worlds. */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }
}
