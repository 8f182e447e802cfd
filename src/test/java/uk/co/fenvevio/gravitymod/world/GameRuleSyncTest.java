/*
 * Checks that the cubePhysics game rule reaches clients and that readers take the right source.
 * Each test builds an ExampleHost with discarded output and records every message PacketHandler
 * sends. Login, respawn and dimension-change events for a server player must send one
 * CubePhysicsRulePacket, while the same events for the client-side player send none. Sending the
 * packet directly sets the client's cached value, which the client world reads; the server, its
 * world and a null world read the rule itself, which is unregistered here and so reads as enabled.
 * After each test the cache is set back to true.
 */
package uk.co.fenvevio.gravitymod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.network.CubePhysicsRulePacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** The cubePhysics rule: its value reaches each client, whose cached copy the client reads. */
class GameRuleSyncTest {
    /**
     * Fresh host per test; the PrintStream writes into a byte buffer that is never read.
     */
    private ExampleHost host;
    private final List<Object> sent = new ArrayList<>();

    @BeforeEach
    void start() {
        host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));
        // Records every message the shared handler sends, whatever its direction, so tests can
        // count rule packets.
        PacketHandler.INSTANCE.addSentListener((message, direction) -> sent.add(message));
    }

    @AfterEach
    void restoreClientCache() {
        // Puts the client cache back to enabled so a false value left by one test cannot change
        // another's result.
        sendToClient(true);
    }

    private void sendToClient(boolean enabled) {
        // Delivers the packet to host.player's client, which updates the cached value read from
        // host.clientWorld.
        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> host.player), new CubePhysicsRulePacket(enabled));
    }

    /**
     * Clears earlier sends, posts the event synchronously on the Forge bus, and counts only rule
     * packets among the messages it caused.
     */
    private long rulePackets(Event event) {
        sent.clear();
        MinecraftForge.EVENT_BUS.post(event);
        return sent.stream().filter(m -> m instanceof CubePhysicsRulePacket).count();
    }

    @Test
    void loginRespawnAndDimensionChangeSendTheServersValue() {
        PlayerEntity client = host.clientPlayer;
        // Events carrying the client-side player send nothing.
        assertEquals(0, rulePackets(new PlayerEvent.PlayerLoggedInEvent(client)));
        assertEquals(0, rulePackets(new PlayerEvent.PlayerRespawnEvent(client)));
        assertEquals(0, rulePackets(new PlayerEvent.PlayerChangedDimensionEvent(client)));

        // Each event is preceded by setting the cache to false, so a true result proves that the
        // event's packet carried the server's enabled value.
        sendToClient(false);
        assertEquals(1, rulePackets(new PlayerEvent.PlayerLoggedInEvent(host.player)));
        assertTrue(ModGameRules.isCubePhysicsEnabled(host.clientWorld));
        sendToClient(false);
        assertEquals(1, rulePackets(new PlayerEvent.PlayerRespawnEvent(host.player)));
        assertTrue(ModGameRules.isCubePhysicsEnabled(host.clientWorld));
        sendToClient(false);
        assertEquals(1, rulePackets(new PlayerEvent.PlayerChangedDimensionEvent(host.player)));
        assertTrue(ModGameRules.isCubePhysicsEnabled(host.clientWorld));
    }

    @Test
    void clientReadsItsCacheAndServerItsRule() {
        sendToClient(false);
        assertFalse(ModGameRules.isCubePhysicsEnabled(host.clientWorld));
        // The rule isn't registered here (no Mixin): every server reader treats it as enabled.
        assertTrue(ModGameRules.isCubePhysicsEnabled(host.world));
        assertTrue(ModGameRules.isCubePhysicsEnabled(host.server));
        // A null world also reads as enabled.
        assertTrue(ModGameRules.isCubePhysicsEnabled((World) null));
    }
}
