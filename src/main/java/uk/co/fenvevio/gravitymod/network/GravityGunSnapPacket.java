/*
 * Carries an entity id and a position from server to client. The public constructor reads them
 * from a live entity, and encode and decode move them through the buffer in one fixed order.
 * handle queues apply, which moves the client world's entity with that id. It does nothing when
 * there is no client world or no such entity.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

/**
 * Moves the client's copy of an entity to the server's position, sent when the gravity gun grabs
 * a cube.
 */
public class GravityGunSnapPacket {
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;

    public GravityGunSnapPacket(Entity entity) {
        this(entity.func_145782_y(), entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_());
    }

    private GravityGunSnapPacket(int entityId, double x, double y, double z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(GravityGunSnapPacket msg, PacketBuffer buf) {
        buf.func_150787_b(msg.entityId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
    }

    public static GravityGunSnapPacket decode(PacketBuffer buf) {
        // Java evaluates arguments left to right, so the three reads come back as x, y and z in
        // the order encode wrote them.
        return new GravityGunSnapPacket(buf.func_150792_a(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(GravityGunSnapPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Client-side only
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> apply(msg)));
        ctx.setPacketHandled(true);
    }

    private static void apply(GravityGunSnapPacket msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        Entity e = mc.field_71441_e.func_73045_a(msg.entityId);
        if (e == null) return;
        e.func_70107_b(msg.x, msg.y, msg.z);
    }
}
