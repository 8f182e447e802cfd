/*
 * One boolean written as a single buffer boolean and read back the same way; on receipt the client
 * main thread passes it to ModGameRules.acceptClientValue.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.world.ModGameRules;

/**
 * Transmits the server's cube physics game-rule value so clients can keep in
 * sync with server behaviour.
 */
public class CubePhysicsRulePacket {

    private final boolean enabled;

    public CubePhysicsRulePacket(boolean enabled) {
        this.enabled = enabled;
    }

    public static void encode(CubePhysicsRulePacket msg, PacketBuffer buf) {
        buf.writeBoolean(msg.enabled);
    }

    public static CubePhysicsRulePacket decode(PacketBuffer buf) {
        return new CubePhysicsRulePacket(buf.readBoolean());
    }

    public static void handle(CubePhysicsRulePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client-side only
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ModGameRules.acceptClientValue(msg.enabled)));
        // Set on both dists, so the message counts as consumed even on a dedicated server where
        // the queued work is skipped.
        ctx.setPacketHandled(true);
    }
}
