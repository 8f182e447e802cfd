/*
 * Exercises the gravity strength adjuster, from the client opening its screen to the server
 * applying the value. Using the item on the client opens GravityStrengthAdjusterScreen. Slider
 * clicks and drags, arrow keys, scrolling, Reset and Enter or Done send GravityStrengthPacket to
 * the server. The server applies finite values only while the player holds the adjuster in either
 * hand. A listener registered once for the class encodes each outgoing strength packet and records
 * the first double it writes, so SENT lists the strengths in send order. Each test starts with the
 * adjuster in both players' main hands and an empty SENT, and ends with shift released.
 */
package uk.co.fenvevio.gravitymod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ExampleHost;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.item.ModItems;
import uk.co.fenvevio.gravitymod.network.GravityStrengthPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** Gravity strength adjuster: use opens the screen; slider, keys and buttons send; the server checks the item. */
class GravityStrengthAdjusterTest {
    /** Panel 200x136 centred in the 427x240 GUI: left 113, top 52. Slider at (133, 110), 160 wide, handle 8. */
    private static final int SLIDER_X = 133;
    /**
     * A row inside the slider, 8 below its top at 110.
     */
    private static final int SLIDER_Y = 118;
    /**
     * Reset's left edge is the panel's left 113 plus a 16 margin; the extra 5 puts the click
     * inside the button.
     */
    private static final int RESET_X = 113 + 16 + 5;
    /**
     * Done's left edge is the panel's right edge 313 minus the 16 margin and its 70 width, which
     * gives 227; 232 lands inside it.
     */
    private static final int DONE_X = 113 + 200 - 16 - 70 + 5;
    /**
     * Buttons start at 52 + 110 = 162, so 167 is 5 inside them.
     */
    private static final int BUTTON_Y = 52 + 110 + 5;

    /**
     * Static because the listener filling it is registered once for the whole class.
     */
    private static final List<Double> SENT = new ArrayList<>();

    private ExampleHost host;
    private Minecraft mc;

    @BeforeAll
    static void listen() {
        PacketHandler.INSTANCE.addSentListener((message, direction) -> {
            if (message instanceof GravityStrengthPacket) {
                PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
                GravityStrengthPacket.encode((GravityStrengthPacket) message, buffer);
                // The value is read back from the encoded buffer, so the list holds what actually
                // went on the wire.
                SENT.add(buffer.readDouble());
            }
        });
    }

    @BeforeEach
    void start() {
        host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));
        mc = Minecraft.func_71410_x();
        // Both sides need the item: the client to open the screen, the server to accept packets.
        hold(host.player, Hand.MAIN_HAND);
        hold(host.clientPlayer, Hand.MAIN_HAND);
        SENT.clear();
    }

    @AfterEach
    void releaseShift() {
        // Shift is global input state, so leaving it down would turn later arrow steps into 0.01
        // steps.
        InputMappings.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
    }

    private static void hold(PlayerEntity player, Hand hand) {
        player.func_184611_a(hand, new ItemStack(ModItems.GRAVITY_STRENGTH_ADJUSTER.get()));
    }

    /** The host's start: the item's use on the client, with the adjuster in the main hand. */
    private Screen use() {
        // Runs the item's use on the client side, requires SUCCESS, and returns whatever screen is
        // then open.
        ItemStack held = host.clientPlayer.func_184586_b(Hand.MAIN_HAND);
        assertEquals(ActionResultType.SUCCESS, held.func_77973_b()
                .func_77659_a(host.clientWorld, host.clientPlayer, Hand.MAIN_HAND).func_188397_a());
        return mc.field_71462_r;
    }

    /** The slider's message: the strength it shows. */
    private static String readout(Screen screen) {
        // The slider is the screen's first child, and its message shows the current strength.
        return ((Widget) screen.func_231039_at__().get(0)).func_230458_i_().getString();
    }

    /**
     * Press then release at the same point with button 0.
     */
    private void click(Screen screen, double x, double y) {
        screen.func_231044_a_(x, y, 0);
        screen.func_231048_c_(x, y, 0);
    }

    /**
     * Goes to whatever screen is current, so it needs a screen open.
     */
    private void key(int keyCode) {
        mc.field_71462_r.func_231046_a_(keyCode, 0, 0);
    }

    @Test
    void sliderThenKeysThenEnterSetsTheServerAndClientStrength() {
        Screen screen = use();
        assertTrue(screen instanceof GravityStrengthAdjusterScreen);
        assertEquals("Strength: 1.00", readout(screen));

        // The usable track is 160 minus the 8-pixel handle, which leaves 152; offset 4 is half the
        // handle. A click a quarter along it sends 0.5 at once.
        click(screen, SLIDER_X + 4 + 152 / 4.0, SLIDER_Y);
        assertEquals(Arrays.asList(0.5D), SENT);
        // Right adds 0.1 but waits for a tick. After the two ticks, shift+Right adds 0.01, and
        // Enter sends the pending 0.61 at once and closes the screen.
        key(GLFW.GLFW_KEY_RIGHT);
        assertEquals(1, SENT.size(), "keys wait for the tick");
        mc.runTick();
        mc.runTick();
        InputMappings.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        key(GLFW.GLFW_KEY_RIGHT);
        key(GLFW.GLFW_KEY_ENTER);

        assertEquals(Arrays.asList(0.5D, 0.6D, 0.61D), SENT);
        assertNull(mc.field_71462_r);
        assertEquals(0.61D, GravityAPI.getStrength(host.player));
        assertEquals(0.61D, GravityAPI.getStrength(host.clientPlayer));
    }

    @Test
    void dragsSendOncePerTickWithTheLatestValue() {
        Screen screen = use();
        // Press at the start of the track, then three 38-pixel drags reach 114 of 152, three
        // quarters along. Only the latest value, 5.5, is sent on the next tick.
        screen.func_231044_a_(SLIDER_X + 4, SLIDER_Y, 0);
        for (int i = 1; i <= 3; i++) {
            screen.func_231045_a_(SLIDER_X + 4 + i * 38, SLIDER_Y, 0, 38, 0);
        }
        assertTrue(SENT.isEmpty(), "a drag waits for the tick");
        mc.runTick();
        assertEquals(Arrays.asList(5.5D), SENT);
        // A drag past the right end clamps to 10; the second tick sends nothing because the value
        // is unchanged.
        screen.func_231045_a_(SLIDER_X + 200, SLIDER_Y, 0, 46, 0);
        mc.runTick();
        mc.runTick();
        assertEquals(Arrays.asList(5.5D, 10D), SENT, "past the right end clamps to 10, sent once");
        assertEquals(10D, GravityAPI.getStrength(host.player));
    }

    @Test
    void resetSendsOneAtOnceAndDoneWithoutChangeSendsNothing() {
        // The server's 3 is synced to the client before the screen opens, so the slider starts at
        // 3.00.
        GravityAPI.setStrength(host.player, 3D);
        assertEquals(3D, GravityAPI.getStrength(host.clientPlayer));
        Screen screen = use();
        assertEquals("Strength: 3.00", readout(screen));
        key(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(mc.field_71462_r == screen, "Escape does not close");
        // Reset sends 1 without waiting for a tick and updates the client at once; the Done that
        // follows sends nothing because nothing changed.
        click(screen, RESET_X, BUTTON_Y);
        assertEquals(Arrays.asList(1D), SENT);
        assertEquals(1D, GravityAPI.getStrength(host.clientPlayer));
        mc.runTick();
        click(screen, DONE_X, BUTTON_Y);
        assertNull(mc.field_71462_r);
        assertEquals(1, SENT.size());
    }

    @Test
    void nudgesStayInRangeAndOnTheGrid() {
        Screen screen = use();
        // From 1.0, Left, a downward scroll and three Rights net +0.1. Values are kept on the 0.01
        // grid, so exactly 1.1 is sent.
        key(GLFW.GLFW_KEY_LEFT);
        screen.func_231043_a_(SLIDER_X, SLIDER_Y, -3);
        key(GLFW.GLFW_KEY_RIGHT);
        key(GLFW.GLFW_KEY_RIGHT);
        key(GLFW.GLFW_KEY_RIGHT);
        mc.runTick();
        assertEquals(Arrays.asList(1.1D), SENT, "0.1 steps land on 1.1, not 1.1000000000000003");
        // A click at the track's left end sends 0 at once; Left then clamps at 0, so the tick adds
        // nothing.
        click(screen, SLIDER_X, SLIDER_Y);
        key(GLFW.GLFW_KEY_LEFT);
        mc.runTick();
        assertEquals(Arrays.asList(1.1D, 0D), SENT, "0 - 0.1 clamps to 0");
    }

    @Test
    void serverRefusesStrengthWithoutTheAdjusterOrNonFinite() {
        // Use on the server returns CONSUME and opens no screen.
        assertEquals(ActionResultType.CONSUME, ModItems.GRAVITY_STRENGTH_ADJUSTER.get()
                .func_77659_a(host.world, host.player, Hand.MAIN_HAND).func_188397_a());
        assertNull(mc.field_71462_r, "use on the server opens nothing");

        // 4 is applied while the adjuster is in the main hand; the NaN that follows is dropped.
        PacketHandler.INSTANCE.sendToServer(new GravityStrengthPacket(4D));
        PacketHandler.INSTANCE.sendToServer(new GravityStrengthPacket(Double.NaN));
        assertEquals(4D, GravityAPI.getStrength(host.player), "non-finite changes nothing");

        // With the main hand emptied, the server refuses 2.
        host.player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        PacketHandler.INSTANCE.sendToServer(new GravityStrengthPacket(2D));
        assertEquals(4D, GravityAPI.getStrength(host.player), "not holding the adjuster");

        // The adjuster in the off hand is enough, and the accepted value is synced to the client.
        hold(host.player, Hand.OFF_HAND);
        PacketHandler.INSTANCE.sendToServer(new GravityStrengthPacket(2D));
        assertEquals(2D, GravityAPI.getStrength(host.player));
        assertEquals(2D, GravityAPI.getStrength(host.clientPlayer));
    }
}
