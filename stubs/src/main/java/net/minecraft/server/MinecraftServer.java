// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: only what GravityMod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;

/** The integrated server: its worlds, players and game rules. */
public class MinecraftServer {
    private final List<ServerWorld> worlds = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);

    /** Stand-in: lists a world of this server (the ServerWorld constructor calls it). */
    public void addWorld(ServerWorld world) {
        if (!this.worlds.contains(world)) {
            this.worlds.add(world);
        }
    }

    /** getWorlds. */
    public Iterable<ServerWorld> func_212370_w() {
        return Collections.unmodifiableList(this.worlds);
    }

    /** getOverworld: the first world added. */
    public ServerWorld func_241755_D_() {
        return this.worlds.isEmpty() ? null : this.worlds.get(0);
    }

    /** getGameRules. */
    public GameRules func_200252_aR() {
        return this.gameRules;
    }

    /** getPlayerList. */
    public PlayerList func_184103_al() {
        return this.playerList;
    }
}
