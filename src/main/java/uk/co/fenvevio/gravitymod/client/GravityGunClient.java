package uk.co.fenvevio.gravitymod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import uk.co.fenvevio.gravitymod.item.GravityGunItem;
import uk.co.fenvevio.gravitymod.network.GravityGunPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Client-side input handling for the gravity gun. Right click (use) starts a pull that lasts while
 * the button is held; left click (attack) punts once per press. <p>While the gun is held, click
 * inputs are cancelled client-side so the hand does not swing and the vanilla action does not run.
 * The client only reports input presses and releases to the server.
 */
@Mod.EventBusSubscriber(modid = "gravitymod", value = Dist.CLIENT)
public final class GravityGunClient {

    /**
     * Only static state is used; the class is never instantiated.
     */
    private GravityGunClient() {
    }

    /**
     * Set on the first use input while the gun is held and cleared only by the tick check, so
     * PRESS_PULL and RELEASE_PULL are always sent strictly alternately, starting with PRESS_PULL.
     */
    private static boolean pulling;
    /**
     * Latch so that repeated attack inputs during one press send a single PUNT. It is cleared only
     * in the tick handler.
     */
    private static boolean punting;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in two phases; acting on END alone runs the checks once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        ClientPlayerEntity player = mc.field_71439_g;
        // The punt press is one-shot, so just release it once the button goes up.
        if (punting && (player == null || !mc.field_71474_y.field_74312_F.func_151470_d())) {
            punting = false;
        }
        if (!pulling) {
            return;
        }
        // Any failing condition ends the pull. Rechecking every tick means the server always gets
        // RELEASE_PULL, even when the button going up never arrives as an input event.
        boolean stillValid = player != null
                && mc.field_71462_r == null
                && mc.field_213279_p == null
                && GravityGunItem.isHolding(player)
                && mc.field_71474_y.field_74313_G.func_151470_d();
        if (!stillValid) {
            pulling = false;
            send(GravityGunPacket.Action.RELEASE_PULL);
        }
    }

    /**
     * Fires before the held item is used, so we can take over left and right click together with
     * the swinging of the player's hand.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClickInput(InputEvent.ClickInputEvent event) {
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // Without the gun, inputs pass through untouched, including the normal hand swing.
        if (player == null || !GravityGunItem.isHolding(player)) {
            return;
        }
        // Repeat use inputs while the button is held are absorbed by the flag, so only the first
        // one sends.
        if (event.isUseItem()) {
            if (!pulling) {
                pulling = true;
                send(GravityGunPacket.Action.PRESS_PULL);
            }
        } else if (event.isAttack()) {
            if (!punting) {
                punting = true;
                send(GravityGunPacket.Action.PUNT);
            }
        }
        // Suppress the swing animation and the vanilla action for this input.
        event.setSwingHand(false);
        // Cancelled even when nothing was sent, so held-button repeats don't fall through to the
        // vanilla action.
        event.setCanceled(true);
    }

    private static void send(GravityGunPacket.Action action) {
        PacketHandler.INSTANCE.sendToServer(new GravityGunPacket(action));
    }
}
