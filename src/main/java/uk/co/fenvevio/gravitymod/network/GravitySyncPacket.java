package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.CapabilityGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

public class GravitySyncPacket {
    private final int entityId;
    private final EnumGravityDirection direction;
    private final double strength;
    private final boolean isChange;

    public GravitySyncPacket(int entityId, EnumGravityDirection direction, double strength, boolean isChange) {
        this.entityId = entityId;
        this.direction = direction;
        this.strength = strength;
        this.isChange = isChange;
    }

    public static void encode(GravitySyncPacket msg, PacketBuffer buf) {
        buf.func_150787_b(msg.entityId);
        buf.func_179249_a(msg.direction);
        buf.writeDouble(msg.strength);
        buf.writeBoolean(msg.isChange);
    }

    public static GravitySyncPacket decode(PacketBuffer buf) {
        return new GravitySyncPacket(
                buf.func_150792_a(),
                buf.func_179257_a(EnumGravityDirection.class),
                buf.readDouble(),
                buf.readBoolean());
    }

    public static void handle(GravitySyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client-side only
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> apply(msg)));
        ctx.setPacketHandled(true);
    }

    private static void apply(GravitySyncPacket msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        Entity e = mc.field_71441_e.func_73045_a(msg.entityId);
        if (e == null) return;
        // Snapshot the previous direction before mutating the cap; the pivot,
        // yaw correction and transition all need it.
        EnumGravityDirection previousDirection = GravityAPI.getDirection(e);
        // Idempotent receipt: if the cap already matches the incoming sync,
        // skip the entire pipeline (cap write + position pivot + yaw
        // correction) so repeated same-state packets don't stack pivots.
        if (previousDirection == msg.direction
            && Double.compare(GravityAPI.getStrength(e), msg.strength) == 0) {
            return;
        }
        e.getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY).ifPresent(cap -> {
            cap.setDirection(msg.direction, true);
            cap.setStrength(msg.strength);
            // Only start a transition on actual direction changes — strength-only
            // updates would otherwise trigger a spurious transition.
            if (msg.isChange) cap.beginTransition(previousDirection);
        });
        if (msg.isChange) {
            // Pivot the entity around the direction change and correct its yaw
            // so it transforms coherently with the new gravity direction.
            GravityAPI.pivotForDirectionChange(e, previousDirection, msg.direction);
            GravityAPI.applyYawCorrection(e, previousDirection, msg.direction);
        } else {
            // Same-direction strength update: re-assert the entity's current
            // position so its bounding box is recomputed for the new strength.
            e.func_70107_b(e.func_226277_ct_(), e.func_226278_cu_(), e.func_226281_cx_());
        }
    }
}
