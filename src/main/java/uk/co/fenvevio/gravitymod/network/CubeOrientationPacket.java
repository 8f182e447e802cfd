/*
 * Delivers an entity's orientation, given as four float components, with a spin vector and a
 * controlling flag, to the client side, where the entity is found by its id and the values go to
 * CubePhysics.acceptOrientation. encode and decode must write and read the nine fields in the same
 * order, since the buffer carries no field markers. handle queues the work onto the main thread
 * and runs it only on the client dist.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.util.CubePhysics;

public class CubeOrientationPacket {
    /**
     * Network id of the entity as known to the receiving world; if no entity there has this id the
     * packet is dropped.
     */
    private final int entityId;
    private final float x;
    private final float y;
    private final float z;
    private final float w;
    private final float spinX;
    private final float spinY;
    private final float spinZ;
    private final boolean controlling;

    public CubeOrientationPacket(int entityId, float x, float y, float z, float w,
                                 float spinX, float spinY, float spinZ, boolean controlling) {
        this.entityId  = entityId;
        this.x  = x;
        this.y  = y;
        this.z  = z;
        this.w  = w;
        this.spinX = spinX;
        this.spinY = spinY;
        this.spinZ = spinZ;
        this.controlling = controlling;
    }

    public static void encode(CubeOrientationPacket msg, PacketBuffer buf) {
        buf.func_150787_b(msg.entityId);
        buf.writeFloat(msg.x);
        buf.writeFloat(msg.y);
        buf.writeFloat(msg.z);
        buf.writeFloat(msg.w);
        buf.writeFloat(msg.spinX);
        buf.writeFloat(msg.spinY);
        buf.writeFloat(msg.spinZ);
        buf.writeBoolean(msg.controlling);
    }

    public static CubeOrientationPacket decode(PacketBuffer buf) {
        return new CubeOrientationPacket(
            buf.func_150792_a(),
            buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
            buf.readFloat(), buf.readFloat(), buf.readFloat(),
            buf.readBoolean());
    }

    public static void handle(CubeOrientationPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client-side only
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> apply(msg)));
        // Marked handled on every dist, even where the queued client-only work does nothing.
        ctx.setPacketHandled(true);
    }

    /**
     * Returns quietly when mc.field_71441_e is null or holds no entity for the id; the three spin
     * floats are widened into a Vector3d before the hand-off.
     */
    private static void apply(CubeOrientationPacket msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        Entity e = mc.field_71441_e.func_73045_a(msg.entityId);
        if (e == null) return;
        CubePhysics.acceptOrientation(e, msg.x, msg.y, msg.z, msg.w,
                new Vector3d(msg.spinX, msg.spinY, msg.spinZ), msg.controlling);
    }
}
