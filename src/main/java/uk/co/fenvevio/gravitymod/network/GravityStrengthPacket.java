/*
 * Carries one double; the queued server handler drops it when there is no sender, the value is NaN
 * or infinite, or neither hand holds the adjuster. Any other value, zero or negative included, is
 * passed to GravityAPI.setStrength as is.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.item.ModItems;

/**
 * Sent from the client to set the player's gravity strength with the Gravity Strength Adjuster. The server
 * validates that the player is still holding the item and applies the new strength.
 */
public final class GravityStrengthPacket {
    private final double strength;

    public GravityStrengthPacket(double strength) {
        this.strength = strength;
    }

    public static void encode(GravityStrengthPacket packet, PacketBuffer buffer) {
        buffer.writeDouble(packet.strength);
    }

    public static GravityStrengthPacket decode(PacketBuffer buffer) {
        return new GravityStrengthPacket(buffer.readDouble());
    }

    public static void handle(GravityStrengthPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // Each check depends on the one before it, so isHoldingAdjuster only runs when there
            // is a sender and the value is finite.
            if (player == null || !Double.isFinite(packet.strength) || !isHoldingAdjuster(player)) {
                return;
            }
            GravityAPI.setStrength(player, packet.strength);
        });
        context.setPacketHandled(true);
    }

    private static boolean isHoldingAdjuster(ServerPlayerEntity player) {
        // Hand.values() covers the main and off hand, so the adjuster in either hand passes.
        for (Hand hand : Hand.values()) {
            if (player.func_184586_b(hand).func_77973_b() == ModItems.GRAVITY_STRENGTH_ADJUSTER.get()) {
                return true;
            }
        }
        return false;
    }

}
