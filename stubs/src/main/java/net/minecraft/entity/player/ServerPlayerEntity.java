// Stand-in for Minecraft's net.minecraft.entity.player.ServerPlayerEntity: only what GravityMod calls.
package net.minecraft.entity.player;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.server.ServerWorld;

/** The server's player, with its connection ({@link #field_71135_a}). */
public class ServerPlayerEntity extends PlayerEntity {
    public ServerPlayNetHandler field_71135_a;
    private final MinecraftServer server;

    /** Makes the player and its connection. */
    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, String name) {
        super(world, name);
        this.server = server;
        this.field_71135_a = new ServerPlayNetHandler(new NetworkManager(), this);
    }

    public MinecraftServer func_184102_h() {
        return this.server;
    }

    /** Counts the fall reported by the client. */
    public void func_71122_b(double y, boolean onGround) {
        this.func_184231_a(y, onGround, null, this.func_233580_cy_());
    }
}
