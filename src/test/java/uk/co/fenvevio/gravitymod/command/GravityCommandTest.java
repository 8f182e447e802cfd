/*
 * Runs /gravity lines through ExampleHost as an op player and checks result codes, printed
 * messages, server state, client copies, position and sync traffic. A static block loads mods once
 * and registers a listener that keeps only server-to-client GravitySyncPackets in SYNCS. startHost
 * gives each test a fresh host whose output goes to `out`. run() resets `out` before each line, so
 * the text it returns belongs to that line alone. Commands cover get, set, rotate and strength,
 * along with bad input, completion and the level 2 permission requirement.
 */
package uk.co.fenvevio.gravitymod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.gravity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import host.ExampleHost;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.network.NetworkDirection;
import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.network.GravitySyncPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

class GravityCommandTest {

    /**
     * Tolerance for positions and strengths compared as doubles.
     */
    private static final double EPS = 1e-6;
    /** Sync packets sent to the client by the latest test's commands. */
    private static final List<Object> SYNCS = new ArrayList<>();

    private ByteArrayOutputStream out;
    private ExampleHost host;

    static {
        ExampleHost.loadMods(new PrintStream(new ByteArrayOutputStream()));
        PacketHandler.INSTANCE.addSentListener((message, direction) -> {
            if (message instanceof GravitySyncPacket && direction == NetworkDirection.PLAY_TO_CLIENT) {
                SYNCS.add(message);
            }
        });
    }

    @BeforeEach
    void startHost() {
        out = new ByteArrayOutputStream();
        // Auto-flush makes the printed text land in `out` before run() reads it.
        host = new ExampleHost(new PrintStream(out, true));
        SYNCS.clear();
    }

    /** Runs a line as the op player and returns what it printed. */
    private String run(String line, int expectedResult) {
        out.reset();
        // The result code is checked too: get returns the direction's ordinal, and the other
        // subcommands return the number of entities changed.
        assertEquals(expectedResult, host.run(line), line);
        return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    @Test
    void getReportsTheOrdinalAndSetUpPivotsBothSides() {
        // Down is ordinal 1, so this get returns 1.
        assertEquals("Dev's gravity direction is down (1)", run("gravity get @s", 1));

        assertEquals("Set gravity direction of 1 entity/entities to up", run("gravity set up @s", 1));
        // A reversal pivots about the middle: the 1.8-tall player's feet go 1.8 up.
        assertEquals(65.8D, host.player.func_226278_cu_(), EPS);
        // Only the height moves; x and z stay at the block centre 0.5.
        assertEquals(0.5D, host.player.func_226277_ct_(), EPS);
        assertEquals(0.5D, host.player.func_226281_cx_(), EPS);
        assertFalse(SYNCS.isEmpty());

        // The client copy got the direction, the same pivot (only once) and a started transition.
        IGravityCapability client = gravity(host.clientPlayer);
        assertEquals(EnumGravityDirection.UP, client.getDirection());
        assertEquals(65.8D, host.clientPlayer.func_226278_cu_(), EPS);
        assertEquals(IGravityCapability.TRANSITION_TICKS, client.getTransitionTicks());
        assertEquals(EnumGravityDirection.DOWN, client.getTransitionFrom());

        // Up is ordinal 0, so a successful get here returns 0.
        assertEquals("Dev's gravity direction is up (0)", run("gravity get @s", 0));
    }

    @Test
    void setByOrdinalOnAllCountsOnlyEntitiesWithGravity() {
        // Ordinal 2 selects north. Of the four entities @e matches, the boat is skipped, so the
        // result is 3.
        assertEquals("Set gravity direction of 3 entity/entities to north"
                + " (skipped 1 entity/entities that cannot have gravity)", run("gravity set 2 @e", 3));
        for (Entity entity : Arrays.asList(host.player, host.pig, host.item)) {
            assertEquals(EnumGravityDirection.NORTH, GravityAPI.getDirection(entity));
            assertEquals(EnumGravityDirection.NORTH, GravityAPI.getDirection(host.clientCopy(entity)));
        }
        assertFalse(GravityAPI.getCapability(host.boat).isPresent());
    }

    @Test
    void rotateTakesTheDirectionRelativeToWhereTheTargetLooks() {
        // Yaw 180 and pitch 0 fix where the player looks; rotating by down resolves to NORTH on
        // both sides.
        host.player.field_70177_z = 180F;
        host.player.field_70125_A = 0F;
        assertEquals("Rotated gravity direction of 1 entity/entities by down", run("gravity rotate down @s", 1));
        assertEquals(EnumGravityDirection.NORTH, GravityAPI.getDirection(host.player));
        assertEquals(EnumGravityDirection.NORTH, GravityAPI.getDirection(host.clientPlayer));
    }

    @Test
    void strengthIsSetOnBothSidesWithoutATransition() {
        // A strength change starts no transition: the client stays DOWN with 0 transition ticks at
        // y 64.
        assertEquals("Set gravity strength of 1 entity/entities to 2.5x", run("gravity strength 2.5 @s", 1));
        assertEquals(2.5D, GravityAPI.getStrength(host.player), EPS);
        assertEquals(2.5D, GravityAPI.getStrength(host.clientPlayer), EPS);
        assertEquals(EnumGravityDirection.DOWN, GravityAPI.getDirection(host.clientPlayer));
        assertEquals(0, gravity(host.clientPlayer).getTransitionTicks());
        assertEquals(64D, host.clientPlayer.func_226278_cu_(), EPS);
    }

    @Test
    void badInputFailsAndChangesNothing() {
        // Unknown names and the out-of-range ordinals 9 and -1 fail with 0. Strength 11 fails on
        // the argument's maximum of 10, and get rejects a multi-entity selector. Afterwards
        // nothing has changed and no sync was sent.
        assertEquals("Unknown gravity direction: sideways", run("gravity set sideways @s", 0));
        assertEquals("Unknown gravity direction: 9", run("gravity set 9 @s", 0));
        assertEquals("Unknown gravity direction: -1", run("gravity rotate -1 @s", 0));
        assertTrue(run("gravity strength 11 @s", 0).startsWith("Double must not be more than 10.0, found 11.0"));
        assertTrue(run("gravity get @a", 0).startsWith("Only one entity is allowed"));
        assertEquals(EnumGravityDirection.DOWN, GravityAPI.getDirection(host.player));
        assertEquals(IGravityCapability.DEFAULT_STRENGTH, GravityAPI.getStrength(host.player), EPS);
        assertEquals(64D, host.player.func_226278_cu_(), EPS);
        assertTrue(SYNCS.isEmpty());
    }

    @Test
    void completionOffersTheNamesAndLevelTwoIsRequired() throws Exception {
        CommandDispatcher<CommandSource> dispatcher = host.commands.func_197054_a();
        List<String> errors = new ArrayList<>();
        // A permission level 2 source; feedback lines go into errors.
        CommandSource op = new CommandSource(host.player, host.world, 2, m -> errors.add(m.getString()));
        List<String> offered = new ArrayList<>();
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(
                dispatcher.parse("gravity set ", op)).get().getList()) {
            offered.add(suggestion.getText());
        }
        // Completion after "set " offers exactly the six direction names, in alphabetical order.
        assertEquals(Arrays.asList("down", "east", "north", "south", "up", "west"), offered);

        // At level 1 the command is reported as unknown and changes nothing; the same line at
        // level 2 succeeds with 1.
        CommandSource user = new CommandSource(host.player, host.world, 1, m -> errors.add(m.getString()));
        assertEquals(0, host.commands.func_197059_a(user, "gravity set up @s"));
        assertEquals("Unknown or incomplete command", errors.get(0));
        assertEquals(EnumGravityDirection.DOWN, GravityAPI.getDirection(host.player));
        assertEquals(1, host.commands.func_197059_a(op, "gravity set up @s"));
    }
}
