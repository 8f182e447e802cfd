/*
 * One gun action travels as a single byte holding the enum ordinal; the server maps it back and
 * calls the matching GravityGunItem method on the main thread.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.item.GravityGunItem;

/** C→S: one-shot actions from the client gun (pull / punt / release). */
public class GravityGunPacket {
    public enum Action { PRESS_PULL, RELEASE_PULL, PUNT }

    /**
     * Cached so decode does not build a new array per packet; the enum's order is the wire format,
     * so reordering Action changes what each byte means.
     */
    private static final Action[] ACTIONS = Action.values();
    private final Action action;

    public GravityGunPacket(Action action) { this.action = action; }

    public static void encode(GravityGunPacket p, PacketBuffer buf) {
        buf.writeByte(p.action.ordinal());
    }

    public static GravityGunPacket decode(PacketBuffer buf) {
        int ordinal = buf.readByte();
        // readByte is signed, so a byte of 3, or one above 127 that reads as negative, falls back
        // to RELEASE_PULL.
        Action action = ordinal >= 0 && ordinal < ACTIONS.length
            ? ACTIONS[ordinal]
            : Action.RELEASE_PULL;
        return new GravityGunPacket(action);
    }

    public static void handle(GravityGunPacket p, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayerEntity player = ctx.getSender();
            if (player == null) return;
            // Release skips the isHolding check, while press and punt are ignored unless the
            // player holds the gun.
            if (p.action == Action.RELEASE_PULL) {
                GravityGunItem.onReleasePull(player);
                return;
            }
            if (!GravityGunItem.isHolding(player)) return;
            switch (p.action) {
                case PRESS_PULL:
                    GravityGunItem.onPressPull(player); break;
                case PUNT:
                    GravityGunItem.onPunt(player); break;
                default: break;
            }
        });
        ctx.setPacketHandled(true);
    }
}
