// Stand-in for Minecraft's net.minecraft.network.play.ServerPlayNetHandler: only what GravityMod calls.
package net.minecraft.network.play;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.IPacket;
import net.minecraft.network.NetworkManager;

/** The server's end of a player's connection: sends packets through its {@link NetworkManager}. */
public class ServerPlayNetHandler {
    public final NetworkManager field_147371_a;
    public ServerPlayerEntity field_147369_b;
    /** The last position the server accepted for the player. */
    private double field_184352_o;
    private double field_184353_p;
    private double field_184354_q;

    public ServerPlayNetHandler(NetworkManager networkManager, ServerPlayerEntity player) {
        this.field_147371_a = networkManager;
        this.field_147369_b = player;
        player.field_71135_a = this;
    }

    /** Moves the player to the given place and look, as a teleport does. */
    public void func_147364_a(double x, double y, double z, float yaw, float pitch) {
        this.field_184352_o = x;
        this.field_184353_p = y;
        this.field_184354_q = z;
        this.field_147369_b.func_70080_a(x, y, z, yaw, pitch);
    }

    public void func_147359_a(IPacket<?> packet) {
        this.field_147371_a.func_179290_a(packet);
    }
}
