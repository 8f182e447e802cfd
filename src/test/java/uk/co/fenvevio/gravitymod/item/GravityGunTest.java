/*
 * Drives the gravity gun from end to end. Client input on mc becomes GravityGunPacket actions, and
 * server world ticks then pull, carry, drop or throw a Portal Mod Cube spawned ahead of the
 * player. The listener registered once in listen records, into the shared SENT list, each gun
 * packet's action decoded from its first encoded byte. For each snap packet it records the server
 * cube's position at that moment. start gives every test a new host, puts the gun in both players'
 * main hands, runs one client tick and clears SENT, and tick always advances the server world
 * before the client.
 */
package uk.co.fenvevio.gravitymod.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.assertVec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import host.ExampleHost;
import io.netty.buffer.Unpooled;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.item.ItemStack;
import net.minecraft.network.IPacket;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.server.SSetPassengersPacket;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.portalmod.common.sorted.cube.Cube;

import uk.co.fenvevio.gravitymod.network.GravityGunPacket;
import uk.co.fenvevio.gravitymod.network.GravityGunPacket.Action;
import uk.co.fenvevio.gravitymod.network.GravityGunSnapPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** The gravity gun from the client's clicks and ticks to the server's pull, grab, drop and punt of a Portal Mod cube. */
class GravityGunTest {
    /** What the channel sent: each gun packet's action, and for each snap the server cube's position then. */
    private static final List<Object> SENT = new ArrayList<>();
    /**
     * Shared by loadMods and every host, so nothing is printed.
     */
    private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());
    /**
     * This is static because the class-wide listener reads it; spawnCube replaces it in each test,
     * and while it is null no snap is recorded.
     */
    private static Cube cube;

    private ExampleHost host;
    private Minecraft mc;

    @BeforeAll
    static void listen() {
        // Mods load once for the whole class, before the listener goes onto PacketHandler's
        // channel.
        ExampleHost.loadMods(QUIET);
        PacketHandler.INSTANCE.addSentListener((message, direction) -> {
            if (message instanceof GravityGunPacket) {
                PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
                GravityGunPacket.encode((GravityGunPacket) message, buf);
                // Re-encoding the message and reading its first byte as an index into
                // Action.values() records the action as it is encoded, not as the Java object
                // holds it.
                SENT.add(Action.values()[buf.readByte()]);
            } else if (message instanceof GravityGunSnapPacket && cube != null) {
                // Captures where the server cube is at the moment the snap is sent, so the test
                // can compare it with where the client copy ends up.
                SENT.add(cube.func_213303_ch());
            }
        });
    }

    @BeforeEach
    void start() {
        host = new ExampleHost(QUIET);
        mc = Minecraft.func_71410_x();
        holdGun(Hand.MAIN_HAND);
        // Clearing after this tick leaves only the packets the test itself causes.
        mc.runTick(); // ends any pull the client still thinks it has
        SENT.clear();
    }

    @Test
    void useClickPullsCubeIntoGrabThenUseDropsAndAttackPunts() {
        // The cube is six blocks ahead, so the first use starts a pull; a grab only follows after
        // several ticks.
        spawnCube(6.0D);
        // Holding the use key and posting a ClickInputEvent before the mc call mirrors what a real
        // right-click produces.
        mc.field_71474_y.field_74313_G.func_225593_a_(true);
        InputEvent.ClickInputEvent click = new InputEvent.ClickInputEvent(1, Hand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(click);
        mc.func_147121_ag();
        // The gun cancels the click, asks for no hand swing, and sends exactly one PRESS_PULL.
        assertTrue(click.isCanceled());
        assertFalse(click.shouldSwingHand());
        assertEquals(Collections.singletonList(Action.PRESS_PULL), SENT);

        double startZ = cube.func_226281_cx_();
        tick();
        // One tick of pull moves the cube more than 0.3 blocks toward the player, which means to a
        // smaller z.
        assertTrue(cube.func_226281_cx_() < startZ - 0.3D, "pulled toward the player");
        // Ticks until the cube reports the server player, but stops after 20 so that a broken pull
        // fails at the assertion below instead of looping.
        for (int i = 0; i < 20 && cube.func_184187_bx() == null; i++) {
            tick();
        }
        assertSame(host.player, cube.func_184187_bx());
        // SENT now holds two entries: the PRESS_PULL, then the server position captured when the
        // snap went out.
        assertEquals(2, SENT.size());
        assertEquals(SENT.get(1), host.clientCopy(cube).func_213303_ch(), "client copy snapped to the server's place");
        // The last packet queued to the holder's connection is a passengers packet naming the
        // player first and the cube as its only entry.
        List<IPacket<?>> toHolder = host.player.field_71135_a.field_147371_a.getSentPackets();
        SSetPassengersPacket passengers = (SSetPassengersPacket) toHolder.get(toHolder.size() - 1);
        assertEquals(host.player.func_145782_y(), passengers.func_186972_b());
        assertArrayEquals(new int[] {cube.func_145782_y()}, passengers.func_186971_a());

        // Use is released with a client tick between presses.
        letGoOfUse();
        // The drop hands the cube exactly the vector just given to the player, (0.1, 0, 0.2).
        host.player.func_213293_j(0.1D, 0.0D, 0.2D);
        use();
        assertNull(cube.func_184187_bx());
        assertEquals(new Vector3d(0.1D, 0.0D, 0.2D), cube.func_213322_ci());

        letGoOfUse();
        use();
        host.world.tick();
        // Dropped right in front of the player, the cube is grabbed again within one server tick,
        // with no pull.
        assertSame(host.player, cube.func_184187_bx(), "grabbed again at once in reach");
        SENT.clear();
        host.player.func_213293_j(0.1D, 0.0D, 0.2D);
        // With the attack key held, two attack calls still send only one PUNT.
        mc.field_71474_y.field_74312_F.func_225593_a_(true);
        mc.func_147116_af();
        mc.func_147116_af();
        assertEquals(Collections.singletonList(Action.PUNT), SENT);
        assertNull(cube.func_184187_bx());
        // The z velocity of 1.88 is the player's 0.2 plus a punt of 1.68 along the look direction,
        // the same 1.68 a bare punt gives in the next test.
        assertVec(0.1D, 0.0D, 1.88D, cube.func_213322_ci(), 1.0E-9D);
    }

    @Test
    void attackWithNothingCarriedPuntsOnlyACubeWithinFourBlocks() {
        // The cube's centre is 4.5 blocks ahead, past four blocks, so this attack leaves its
        // velocity at zero.
        spawnCube(4.5D);
        mc.func_147116_af();
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci());

        // Moving the cube to z 3.5 puts it 3.0 ahead; a client tick runs before the next attack.
        cube.func_70107_b(0.5D, 65.3D, 3.5D);
        mc.runTick();
        mc.func_147116_af();
        // Both attacks send PUNT, yet only the one made within reach moved the cube.
        assertEquals(Arrays.asList(Action.PUNT, Action.PUNT), SENT);
        // A bare punt gives 1.68 along +z and nothing else.
        assertVec(0.0D, 0.0D, 1.68D, cube.func_213322_ci(), 1.0E-9D);
    }

    @Test
    void pullEndsOnLettingGoClosingScreenGunLeavingHandOrLoggingOut() {
        // Each endsPull call starts a new pull on this one cube, and the logout case alone expects
        // no RELEASE_PULL from the client.
        spawnCube(12.0D);
        endsPull(() -> mc.field_71474_y.field_74313_G.func_225593_a_(false), true);
        endsPull(() -> mc.field_71462_r = new Screen(new StringTextComponent("Chat")) { }, true);
        // The screen is cleared before the next case.
        mc.field_71462_r = null;
        endsPull(() -> host.clientPlayer.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a), true);
        // The gun goes back into both hands before the logout case.
        holdGun(Hand.MAIN_HAND);
        // Logout is posted as a server-side event, so the client sends nothing and the pull must
        // still stop.
        endsPull(() -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(host.player)), false);
    }

    @Test
    void offhandGunPullsNothingAndAPullWaitsUntilACubeIsInSight() {
        spawnCube(6.0D);
        // Both main hands are emptied so that only the off-hand gun remains.
        host.player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        host.clientPlayer.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        holdGun(Hand.OFF_HAND);
        InputEvent.ClickInputEvent click = new InputEvent.ClickInputEvent(1, Hand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(click);
        // With only an off-hand gun, the click is left uncancelled.
        assertFalse(click.isCanceled());
        // Even a PRESS_PULL sent straight to the server moves nothing in this state.
        PacketHandler.INSTANCE.sendToServer(new GravityGunPacket(Action.PRESS_PULL));
        host.world.tick();
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci(), "offhand gun pulls nothing");

        holdGun(Hand.MAIN_HAND);
        // A stone block at z 3 lies between the player and the cube at z 6.5.
        BlockPos wall = new BlockPos(0, 65, 3);
        host.world.func_175656_a(wall, Blocks.field_150348_b.func_176223_P());
        use();
        tick();
        tick();
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci(), "a cube behind a wall is not pulled");
        // Removing the wall lets the pull still held from before take the cube on the next tick,
        // without a new press.
        host.world.func_175656_a(wall, Blocks.field_150350_a.func_176223_P());
        tick();
        assertTrue(cube.func_213322_ci().field_72449_c < -0.3D, "the waiting pull takes the cube once in sight");
    }

    @Test
    void itemRendererDrawsTheModelWithTheStacksLightAndOverlay() {
        List<int[]> lightAndOverlay = new ArrayList<>();
        List<Vector3d> positions = new ArrayList<>();
        // A vertex sink that stores every position; for each finished vertex it also stores the
        // last pairs given to func_225587_b_ (slots 0 and 1) and func_225585_a_ (slots 2 and 3).
        IVertexBuilder builder = new IVertexBuilder() {
            private final int[] current = new int[4];

            public IVertexBuilder func_225582_a_(double x, double y, double z) {
                positions.add(new Vector3d(x, y, z));
                return this;
            }

            public IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) {
                return this;
            }

            public IVertexBuilder func_225583_a_(float u, float v) {
                return this;
            }

            public IVertexBuilder func_225585_a_(int u, int v) {
                current[2] = u;
                current[3] = v;
                return this;
            }

            public IVertexBuilder func_225587_b_(int u, int v) {
                current[0] = u;
                current[1] = v;
                return this;
            }

            public IVertexBuilder func_225584_a_(float x, float y, float z) {
                return this;
            }

            public void func_181675_d() {
                // Cloned because current is reused for every vertex.
                lightAndOverlay.add(current.clone());
            }
        };
        ItemStack gun = new ItemStack(ModItems.GRAVITY_GUN.get());
        // The packed light 0x00D000A0 and overlay 0x000A0003 should reach each vertex split into
        // low and high 16 bits, as (0xA0, 0xD0) and (3, 10).
        gun.func_77973_b().getItemStackTileEntityRenderer().func_239207_a_(gun,
                ItemCameraTransforms.TransformType.FIRST_PERSON_RIGHT_HAND, new MatrixStack(), type -> builder,
                0x00D000A0, 0x000A0003);
        // 48 vertices is 2 boxes times 6 faces times 4 corners.
        assertEquals(48, lightAndOverlay.size(), "two boxes of six quads");
        for (int[] vertex : lightAndOverlay) {
            assertArrayEquals(new int[] {0xA0, 0xD0, 3, 10}, vertex);
        }
        // Every x and z must fall within 0 to 1.
        for (Vector3d p : positions) {
            assertTrue(p.field_72450_a >= 0 && p.field_72450_a <= 1 && p.field_72449_c >= 0 && p.field_72449_c <= 1,
                    "model scaled into one block: " + p);
        }
    }

    /** Starts a pull, sees one tick of it, ends it one way, and checks no further tick pulls. */
    private void endsPull(Runnable end, boolean clientSendsRelease) {
        use();
        // Velocity is zeroed so the next check sees only this tick's pull.
        cube.func_213317_d(Vector3d.field_186680_a);
        tick();
        assertTrue(cube.func_213322_ci().field_72449_c < 0.0D, "pulling");
        SENT.clear();
        end.run();
        // Two client ticks give the client its chance to send RELEASE_PULL after the end.
        mc.runTick();
        mc.runTick();
        // With velocity zeroed again, one server tick would show any pull still running.
        cube.func_213317_d(Vector3d.field_186680_a);
        host.world.tick();
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci(), "pull ended");
        assertEquals(clientSendsRelease ? Collections.singletonList(Action.RELEASE_PULL) : Collections.emptyList(), SENT);
        // Use is released so the next case starts with a fresh press.
        letGoOfUse();
    }

    private void holdGun(Hand hand) {
        // Each player gets its own new gun stack in the given hand.
        host.player.func_184611_a(hand, new ItemStack(ModItems.GRAVITY_GUN.get()));
        host.clientPlayer.func_184611_a(hand, new ItemStack(ModItems.GRAVITY_GUN.get()));
    }

    /** A cube straight ahead of the player (looking south, +z), its centre at eye height. */
    private void spawnCube(double ahead) {
        // Replaces the static cube that the listener reads.
        cube = new Cube(host.world);
        // x 0.5 centres the cube on the player's block column, and z is 0.5 plus the distance, so
        // 6.0 gives z 6.5.
        cube.func_70107_b(0.5D, 65.3D, 0.5D + ahead);
        host.world.func_217376_c(cube);
    }

    private void use() {
        // The same key-hold and mc call as a real use, without posting a ClickInputEvent.
        mc.field_71474_y.field_74313_G.func_225593_a_(true);
        mc.func_147121_ag();
    }

    private void letGoOfUse() {
        mc.field_71474_y.field_74313_G.func_225593_a_(false);
        mc.runTick();
    }

    private void tick() {
        // The server moves first, so the client tick sees the server's result.
        host.world.tick();
        mc.runTick();
    }
}
