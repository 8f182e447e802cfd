/*
 * Each of the three player events hands its player to sendTo, which reads the gamerule from that
 * player's server and sends a CubePhysicsRulePacket to that one player only.
 */
package uk.co.fenvevio.gravitymod.world;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.network.PacketDistributor;

import uk.co.fenvevio.gravitymod.network.CubePhysicsRulePacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Pushes {@link ModGameRules#isCubePhysicsEnabled} to each player when they join, respawn, or change
 * dimension, so the client's cached value stays in sync with the server's gamerule.
 */
public class GameRuleSyncHandler {

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        sendTo(event.getPlayer());
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        sendTo(event.getPlayer());
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        sendTo(event.getPlayer());
    }

    private static void sendTo(PlayerEntity player) {
        // Only ServerPlayerEntity instances can be addressed through PacketDistributor.PLAYER, so
        // any other player object returns without sending anything.
        if (!(player instanceof ServerPlayerEntity)) {
            return;
        }
        ServerPlayerEntity serverPlayer = (ServerPlayerEntity)player;
        // When the server is null or the rule is not yet registered, isCubePhysicsEnabled returns
        // true, so the packet then carries true.
        PacketHandler.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new CubePhysicsRulePacket(ModGameRules.isCubePhysicsEnabled(serverPlayer.func_184102_h())));
    }
}
