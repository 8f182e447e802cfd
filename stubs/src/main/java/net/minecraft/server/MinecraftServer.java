// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: only what GravityMod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;

/** The integrated server: its worlds, players and game rules. */
public class MinecraftServer {
    private final List<ServerWorld> worlds = new ArrayList<>();
    private final GameRules gameRules = new GameRules();

    /** Stand-in: lists a world of this server (the ServerWorld constructor calls it). */
    public void addWorld(ServerWorld world) {
        if (!this.worlds.contains(world)) {
            this.worlds.add(world);
        }
    }

    /** getGameRules. */
    public GameRules func_200252_aR() {
        return this.gameRules;
    }
}
