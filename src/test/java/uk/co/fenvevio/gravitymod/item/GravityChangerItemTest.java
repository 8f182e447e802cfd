/*
 * Tests the gravity changer items by running their use and mob-interaction methods for a client
 * player and a server player of an ExampleHost, then reading gravity directions through
 * GravityAPI. The helpers use and interact each build a fresh stack and run the item on the client
 * side first, then on the server side. They return the two results in that order, so a test can
 * check client SUCCESS against server CONSUME. Each test shares the host's server world, its pig
 * and item entities, and the client copies the host makes of them. A direction set in one step
 * therefore carries into later assertions in the same test.
 */
package uk.co.fenvevio.gravitymod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.EAST;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.UP;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.WEST;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.ExampleHost;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.capability.GravityAPI;

/** Gravity changers: use sets the user's gravity, sneak-use on a mob the mob's, AoE use everyone's in 5x5x5. */
class GravityChangerItemTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh host; its
     * output goes into an in-memory buffer that is never read.
     */
    private final ExampleHost host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));

    /**
     * Looks up an item by id in the gravitymod namespace of the Forge item registry.
     */
    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("gravitymod", id));
    }

    /** As the host does on a right-click: use on the client copy, then on the server player. */
    private ActionResultType[] use(Item item) {
        // One stack is handed to both players, so the client and server calls below see the same
        // item.
        ItemStack stack = new ItemStack(item);
        host.clientPlayer.func_184611_a(Hand.MAIN_HAND, stack);
        host.player.func_184611_a(Hand.MAIN_HAND, stack);
        // Checking right after the client call shows that client-side use alone leaves the client
        // player's gravity at DOWN; a later client-side direction can only come from the server
        // call.
        ActionResultType client = item.func_77659_a(host.clientWorld, host.clientPlayer, Hand.MAIN_HAND).func_188397_a();
        assertEquals(DOWN, GravityAPI.getDirection(host.clientPlayer));
        ActionResultType server = item.func_77659_a(host.world, host.player, Hand.MAIN_HAND).func_188397_a();
        // Index 0 holds the client result and index 1 the server result, which is the order every
        // test reads them in.
        return new ActionResultType[] {client, server};
    }

    /** As the host does on a right-click on a mob: interact on both sides. */
    private ActionResultType[] interact(Item item, boolean sneaking) {
        ItemStack stack = new ItemStack(item);
        PlayerEntity[] players = {host.clientPlayer, host.player};
        // Targets line up with players by index: the client player acts on the client copy of the
        // pig, and the server player acts on the pig itself.
        Entity[] targets = {host.clientCopy(host.pig), host.pig};
        ActionResultType[] results = new ActionResultType[2];
        for (int i = 0; i < 2; i++) {
            // The sneaking argument goes to each player just before its own call, so both sides
            // interact in the same state.
            players[i].func_226284_e_(sneaking);
            results[i] = item.func_111207_a(stack, players[i], (LivingEntity) targets[i], Hand.MAIN_HAND);
        }
        return results;
    }

    @Test
    void useSetsTheUsersGravityOnTheServerAndSyncsIt() {
        ActionResultType[] results = use(item("gravity_changer_north"));
        assertEquals(ActionResultType.SUCCESS, results[0]);
        // The client reports SUCCESS and the server CONSUME, while only the user's gravity
        // changes; the pig stays DOWN.
        assertEquals(ActionResultType.CONSUME, results[1]);
        assertEquals(NORTH, GravityAPI.getDirection(host.player));
        assertEquals(NORTH, GravityAPI.getDirection(host.clientPlayer));
        assertEquals(DOWN, GravityAPI.getDirection(host.pig));
    }

    @Test
    void sneakUseOnAMobSetsItsGravityAndPlainUsePasses() {
        Item changer = item("gravity_changer_up");
        // Without sneaking, both sides pass and the pig keeps DOWN.
        ActionResultType[] plain = interact(changer, false);
        assertEquals(ActionResultType.PASS, plain[0]);
        assertEquals(ActionResultType.PASS, plain[1]);
        assertEquals(DOWN, GravityAPI.getDirection(host.pig));

        // Sneaking turns the pig UP on the server, the client copy follows, and the user keeps
        // DOWN.
        ActionResultType[] sneak = interact(changer, true);
        assertEquals(ActionResultType.SUCCESS, sneak[0]);
        assertEquals(ActionResultType.CONSUME, sneak[1]);
        assertEquals(UP, GravityAPI.getDirection(host.pig));
        assertEquals(UP, GravityAPI.getDirection(host.clientCopy(host.pig)));
        assertEquals(DOWN, GravityAPI.getDirection(host.player));

        // An area changer on a mob acts around the user, sneaking or not; the pig 4 blocks east is outside.
        ActionResultType[] area = interact(item("gravity_changer_west_aoe"), false);
        // Only the server result is checked for the area changer.
        assertEquals(ActionResultType.CONSUME, area[1]);
        assertEquals(WEST, GravityAPI.getDirection(host.player));
        // The pig still has UP from the sneak step, which shows the west area change missed it.
        assertEquals(UP, GravityAPI.getDirection(host.pig));
    }

    @Test
    void areaUseSetsEveryLivingEntityWhoseBoxMeetsTheArea() {
        // Area x: -2.0..3.0. The pig's box (0.9 wide) at 3.4 reaches 2.95 and meets it; at 3.5 it starts at 3.05.
        host.pig.func_70107_b(3.4D, 64D, 0.5D);
        // A second pig sits just past the area's edge and is added to the server world, so its
        // unchanged DOWN shows the edge case rather than an entity the search could never find.
        Entity far = EntityType.PIG.func_200721_a(host.world);
        far.func_70107_b(3.5D, 64D, 0.5D);
        host.world.func_217376_c(far);
        // The host's item entity sits well inside the area, so its DOWN result shows that only
        // living entities change.
        host.item.func_70107_b(0.5D, 64D, 1.5D);

        ActionResultType[] results = use(item("gravity_changer_east_aoe"));
        assertEquals(ActionResultType.SUCCESS, results[0]);
        assertEquals(ActionResultType.CONSUME, results[1]);
        assertEquals(EAST, GravityAPI.getDirection(host.player));
        assertEquals(EAST, GravityAPI.getDirection(host.pig));
        // The client copy of the pig follows the server's EAST.
        assertEquals(EAST, GravityAPI.getDirection(host.clientCopy(host.pig)));
        assertEquals(DOWN, GravityAPI.getDirection(far));
        assertEquals(DOWN, GravityAPI.getDirection(host.item));
    }
}
