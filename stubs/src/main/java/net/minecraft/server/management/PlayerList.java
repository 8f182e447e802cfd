// Stand-in for Minecraft's net.minecraft.server.management.PlayerList: only what GravityMod calls.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.server.ServerWorld;

/** The server's players: those in its worlds. */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers. */
    public List<ServerPlayerEntity> func_181057_v() {
        List<ServerPlayerEntity> players = new ArrayList<>();
        for (ServerWorld world : this.server.func_212370_w()) {
            players.addAll(world.func_217369_A());
        }
        return players;
    }

    /** getServer. */
    public MinecraftServer func_72365_p() {
        return this.server;
    }
}
