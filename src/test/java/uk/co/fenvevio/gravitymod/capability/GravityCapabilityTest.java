/*
 * Checks the gravity capability across an entity's life inside a fresh ExampleHost for each test.
 * The tests cover which entities get the capability, how its counters tick down, how it
 * round-trips through the ForgeCaps save tag with out-of-range values clamped, when
 * GravitySyncPacket copies reach the client, and how the values carry over on player clones, to
 * babies and to mob drops. Every message passed to PacketHandler's sent listeners lands in `sent`,
 * and syncs() counts only the sync packets among them, so tests clear `sent` before counting.
 */
package uk.co.fenvevio.gravitymod.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.gravity;
import static uk.co.fenvevio.gravitymod.TestMod.withGravity;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.EAST;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.SOUTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.UP;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.WEST;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.ExampleHost;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.passive.PigEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.projectile.ArrowEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.network.GravitySyncPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** The gravity capability through an entity's life: attach, tick, save/load, sync, clone, babies, drops. */
class GravityCapabilityTest {
    /**
     * Rebuilt before each test, so entity state from one test never reaches another.
     */
    private ExampleHost host;
    /**
     * Every outgoing message in send order, of any packet type; cleared by hand where a count must
     * start from zero.
     */
    private final List<Object> sent = new ArrayList<>();

    @BeforeEach
    void start() {
        // Host console output goes to a byte buffer nobody reads.
        host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));
        PacketHandler.INSTANCE.addSentListener((message, direction) -> sent.add(message));
    }

    /**
     * Direction is compared exactly and strength within 1e-9; the entity's toString is the failure
     * message, so a failure names the entity.
     */
    private static void assertGravity(EnumGravityDirection direction, double strength, Entity entity) {
        assertEquals(direction, gravity(entity).getDirection(), entity.toString());
        assertEquals(strength, gravity(entity).getStrength(), 1e-9, entity.toString());
    }

    /**
     * Counts only GravitySyncPacket instances, so other packets sent during a test do not affect
     * sync assertions.
     */
    private long syncs() {
        return sent.stream().filter(m -> m instanceof GravitySyncPacket).count();
    }

    @Test
    void attachedToLivingItemsAndProjectilesAndTicked() {
        assertTrue(GravityAPI.getCapability(host.pig).isPresent());
        assertTrue(GravityAPI.getCapability(host.item).isPresent());
        assertTrue(GravityAPI.getCapability(new ArrowEntity(EntityType.ARROW, host.world)).isPresent());
        // A boat has no capability, so the setter is ignored and both getters fall back to DOWN
        // and 1.0.
        assertFalse(GravityAPI.getCapability(host.boat).isPresent());
        GravityAPI.setDirection(host.boat, UP, false);
        assertEquals(DOWN, GravityAPI.getDirection(host.boat));
        assertEquals(1.0D, GravityAPI.getStrength(host.boat));

        // A change starts timeout 10 and transition 8, both dropping one per tick: after 8 ticks
        // transition is 0 and timeout is 10 - 8 = 2.
        GravityAPI.setDirection(host.pig, UP, false);
        assertEquals(10, gravity(host.pig).getTimeoutTicks());
        assertEquals(8, gravity(host.pig).getTransitionTicks());
        for (int i = 0; i < 8; i++) {
            host.world.tick();
        }
        assertEquals(2, gravity(host.pig).getTimeoutTicks());
        assertEquals(0, gravity(host.pig).getTransitionTicks());
        // Three ticks where two would do, so the last tick shows the timeout stays at 0 instead of
        // reaching -1.
        for (int i = 0; i < 3; i++) {
            host.world.tick();
        }
        assertEquals(0, gravity(host.pig).getTimeoutTicks());
        assertEquals(UP, gravity(host.pig).getDirection());
    }

    @Test
    void savedAndLoadedWithTheEntity() {
        GravityAPI.setDirection(host.pig, UP, true);
        GravityAPI.setStrength(host.pig, 3.0D);
        // The saved tag keeps capability data under ForgeCaps, keyed by the capability id, with
        // the direction as a lowercase name and the strength as a double.
        CompoundNBT saved = host.pig.func_189511_e(new CompoundNBT());
        String key = GravityCapabilityEventHandler.CAPABILITY_ID.toString();
        CompoundNBT gravity = saved.func_74775_l("ForgeCaps").func_74775_l(key);
        assertEquals("up", gravity.func_74779_i("direction"));
        assertEquals(3.0D, gravity.func_74769_h("strength"));

        // A new pig reading that tag gets UP and 3.0 back.
        PigEntity loaded = EntityType.PIG.func_200721_a(host.world);
        loaded.func_70020_e(saved);
        assertGravity(UP, 3.0D, loaded);

        // A bare string tag is read as the direction alone and leaves the strength at 1.0.
        assertGravity(EAST, 1.0D, load(loaded, key, StringNBT.func_229705_a_("east")));
        // Each load below reuses the same pig and overwrites its state: an unknown name falls back
        // to DOWN and 25 clamps to 10, then -3 clamps to 0.
        CompoundNBT odd = new CompoundNBT();
        odd.func_74778_a("direction", "sideways");
        odd.func_74780_a("strength", 25.0D);
        assertGravity(DOWN, 10.0D, load(loaded, key, odd));
        odd.func_74778_a("direction", "north");
        odd.func_74780_a("strength", -3.0D);
        assertGravity(NORTH, 0.0D, load(loaded, key, odd));
    }

    /**
     * Builds a full save tag from the entity's current state, swaps its ForgeCaps for one holding
     * only the given gravity entry, and reads it back into the same entity.
     */
    private static Entity load(Entity entity, String key, INBT gravity) {
        CompoundNBT caps = new CompoundNBT();
        caps.func_218657_a(key, gravity);
        CompoundNBT tag = entity.func_189511_e(new CompoundNBT());
        tag.func_218657_a("ForgeCaps", caps);
        entity.func_70020_e(tag);
        return entity;
    }

    @Test
    void sentOnLoginJoinAndStartOfTracking() {
        // With default gravity, none of login, joining another world or start of tracking sends a
        // sync.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        new ServerWorld(host.server, "the_nether").func_217376_c(host.player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player, host.pig));
        assertEquals(0, syncs());

        // After a change, the same login event brings WEST and 2.0 to the client player.
        withGravity(host.player, WEST);
        gravity(host.player).setStrength(2.0D);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(host.player));
        assertGravity(WEST, 2.0D, host.clientPlayer);
        gravity(host.player).setDirection(SOUTH, true);
        // Joining another ServerWorld carries the newer SOUTH direction to the client as well.
        new ServerWorld(host.server, "the_end").func_217376_c(host.player);
        assertGravity(SOUTH, 2.0D, host.clientPlayer);

        // Cleared so the tracking counts below start from zero.
        sent.clear();
        withGravity(host.pig, EAST);
        gravity(host.pig).setStrength(4.0D);
        // A tracking event whose player is the client copy sends nothing; only the server player's
        // event sends one sync, and that sync sets the client copy of the pig.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.clientPlayer, host.pig));
        assertEquals(0, syncs());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(host.player, host.pig));
        assertEquals(1, syncs());
        assertGravity(EAST, 4.0D, host.clientCopy(host.pig));
    }

    @Test
    void keptOnRespawnAfterDeathOnly() {
        withGravity(host.player, UP);
        gravity(host.player).setStrength(6.0D);
        ServerPlayerEntity respawned = new ServerPlayerEntity(host.server, host.world, "Dev");
        // A clone flagged true copies UP and 6.0; one flagged false leaves the new player at DOWN
        // and 1.0.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, host.player, true));
        assertGravity(UP, 6.0D, respawned);
        ServerPlayerEntity returned = new ServerPlayerEntity(host.server, host.world, "Dev");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(returned, host.player, false));
        assertGravity(DOWN, 1.0D, returned);
    }

    @Test
    void babiesInheritOneParentsDirectionAndStrength() {
        // Both parents face NORTH with strengths 2 and 5, and the child gets NORTH with 2.0, the
        // first parent's pair.
        PigEntity a = withGravity(EntityType.PIG.func_200721_a(host.world), NORTH);
        gravity(a).setStrength(2.0D);
        PigEntity b = withGravity(EntityType.PIG.func_200721_a(host.world), NORTH);
        gravity(b).setStrength(5.0D);
        PigEntity child = EntityType.PIG.func_200721_a(host.world);
        MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, b, child));
        assertGravity(NORTH, 2.0D, child);

        // With the parents now differing, each baby's strength must match the parent whose
        // direction it took (2.0 with NORTH, else 5.0); 20 births cover either parent being
        // picked.
        withGravity(b, UP);
        for (int i = 0; i < 20; i++) {
            PigEntity baby = EntityType.PIG.func_200721_a(host.world);
            MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(a, b, baby));
            assertEquals(gravity(baby).getDirection() == NORTH ? 2.0D : 5.0D, gravity(baby).getStrength());
        }

        // Parents with default gravity leave the baby's own EAST untouched.
        PigEntity untouched = withGravity(EntityType.PIG.func_200721_a(host.world), EAST);
        MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent((PigEntity) host.pig, (PigEntity) host.pig, untouched));
        assertGravity(EAST, 1.0D, untouched);
    }

    @Test
    void dropsTakeTheMobsGravity() {
        // A NORTH drop at strength 3 takes both values and is moved from (10.25, 70.5, 10.125) to
        // (10.25, 69.875, 10.5): 0.625 down and 0.375 along z. Its motion (0.1, 0.2, 0.3) becomes
        // (0.1, -0.3, 0.2).
        PigEntity north = withGravity(EntityType.PIG.func_200721_a(host.world), NORTH);
        gravity(north).setStrength(3.0D);
        ItemEntity drop = dropOf(north);
        assertGravity(NORTH, 3.0D, drop);
        assertEquals(new Vector3d(10.25D, 69.875D, 10.5D), drop.func_213303_ch());
        assertEquals(new Vector3d(0.1D, -0.3D, 0.2D), drop.func_213322_ci());

        // A DOWN mob passes on its strength of 0.5, but the drop keeps its spawn position.
        PigEntity down = EntityType.PIG.func_200721_a(host.world);
        gravity(down).setStrength(0.5D);
        ItemEntity weak = dropOf(down);
        assertGravity(DOWN, 0.5D, weak);
        assertEquals(new Vector3d(10.25D, 70.5D, 10.125D), weak.func_213303_ch());

        // A mob with default gravity leaves the drop's position and motion as spawned.
        ItemEntity plain = dropOf(EntityType.PIG.func_200721_a(host.world));
        assertGravity(DOWN, 1.0D, plain);
        assertEquals(new Vector3d(10.25D, 70.5D, 10.125D), plain.func_213303_ch());
        assertEquals(new Vector3d(0.1D, 0.2D, 0.3D), plain.func_213322_ci());
    }

    /**
     * Puts the mob at (10, 70, 10), spawns one item at a fixed offset with motion (0.1, 0.2, 0.3),
     * and posts a drops event holding it in a mutable list. It returns the same instance so the
     * test sees what the handlers did to it.
     */
    private ItemEntity dropOf(PigEntity mob) {
        mob.func_70107_b(10.0D, 70.0D, 10.0D);
        ItemEntity drop = new ItemEntity(host.world, 10.25D, 70.5D, 10.125D, new ItemStack(new Item(new Item.Properties())));
        drop.func_213293_j(0.1D, 0.2D, 0.3D);
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(mob, DamageSource.field_188406_j,
                new ArrayList<>(Collections.singletonList(drop)), 0, false));
        return drop;
    }
}
