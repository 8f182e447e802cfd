/*
 * Carries a full field configuration for the block at blockPos: box size, offset, direction,
 * strength and four flags. The handler runs on the server main thread and drops the packet unless
 * there is a sender within range of the block, every numeric field is finite and the direction is
 * non-null. Only then does the tile entity at that position, if it is a
 * GravityFieldCreatorTileEntity, get all values in one setConfiguration call. encode and decode
 * must keep the same field order or every later field is misread.
 */
package uk.co.fenvevio.gravitymod.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.network.NetworkEvent;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.block.GravityFieldCreatorTileEntity;

/**
 * Sent from the client to the server to update gravity field configuration.
 */
public final class GravityFieldConfigPacket {
    /**
     * Used both for the range check and for the tile-entity lookup, so the config lands on
     * whatever field creator sits at this position.
     */
    private final BlockPos blockPos;
    private final double width;
    private final double depth;
    private final double height;
    private final double offsetX;
    private final double offsetY;
    private final double offsetZ;
    private final EnumGravityDirection direction;
    private final double strength;
    private final boolean fieldVisible;
    private final boolean keepGravity;
    private final boolean affectPlayers;
    private final boolean affectCubes;

    public GravityFieldConfigPacket(BlockPos blockPos, double width, double depth, double height,
                                    double offsetX, double offsetY, double offsetZ,
                                    EnumGravityDirection direction, double strength, boolean fieldVisible,
                                    boolean keepGravity, boolean affectPlayers, boolean affectCubes) {
        this.blockPos = blockPos;
        this.width = width;
        this.depth = depth;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.direction = direction;
        this.strength = strength;
        this.fieldVisible = fieldVisible;
        this.keepGravity = keepGravity;
        this.affectPlayers = affectPlayers;
        this.affectCubes = affectCubes;
    }

    public static void encode(GravityFieldConfigPacket packet, PacketBuffer buffer) {
        buffer.func_179255_a(packet.blockPos);
        buffer.writeDouble(packet.width);
        buffer.writeDouble(packet.depth);
        buffer.writeDouble(packet.height);
        buffer.writeDouble(packet.offsetX);
        buffer.writeDouble(packet.offsetY);
        buffer.writeDouble(packet.offsetZ);
        buffer.func_179249_a(packet.direction);
        buffer.writeDouble(packet.strength);
        buffer.writeBoolean(packet.fieldVisible);
        buffer.writeBoolean(packet.keepGravity);
        buffer.writeBoolean(packet.affectPlayers);
        buffer.writeBoolean(packet.affectCubes);
    }

    public static GravityFieldConfigPacket decode(PacketBuffer buffer) {
        return new GravityFieldConfigPacket(
            buffer.func_179259_c(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
            buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
            buffer.func_179257_a(EnumGravityDirection.class), buffer.readDouble(),
            buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(GravityFieldConfigPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // Range check: func_70092_e is taken against the block centre, each coordinate plus
            // 0.5, and compared with 64.0; a missing sender or a result above 64.0 ends the work
            // silently.
            if (player == null || player.func_70092_e(packet.blockPos.func_177958_n() + 0.5d,
                    packet.blockPos.func_177956_o() + 0.5d, packet.blockPos.func_177952_p() + 0.5d) > 64.0d) {
                return;
            }
            // NaN or infinite sizes, offsets or strength are rejected before they reach the tile
            // entity, as is a null direction from decode.
            if (packet.direction == null || !allFinite(packet.width, packet.depth, packet.height,
                    packet.offsetX, packet.offsetY, packet.offsetZ, packet.strength)) {
                return;
            }
            TileEntity blockEntity = player.field_70170_p.func_175625_s(packet.blockPos);
            // Any other tile entity, or none, at the position leaves the world unchanged, and no
            // reply is sent either way.
            if (blockEntity instanceof GravityFieldCreatorTileEntity) {
                ((GravityFieldCreatorTileEntity)blockEntity).setConfiguration(
                    packet.width, packet.depth, packet.height, packet.offsetX, packet.offsetY, packet.offsetZ,
                    packet.direction, packet.strength, packet.fieldVisible, packet.keepGravity, packet.affectPlayers, packet.affectCubes);
            }
        });
        // Marked handled at once, before the queued checks run, so a rejected packet still counts
        // as handled.
        context.setPacketHandled(true);
    }

    /**
     * Returns false at the first non-finite value, so allFinite(1.0, Double.NaN) is false; called
     * with no arguments it returns true.
     */
    private static boolean allFinite(double... values) {
        for (double value : values) {
            if (!Double.isFinite(value)) {
                return false;
            }
        }
        return true;
    }
}
