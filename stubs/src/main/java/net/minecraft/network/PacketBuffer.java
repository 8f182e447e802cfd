// Stand-in for Minecraft's net.minecraft.network.PacketBuffer: only what GravityMod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.util.math.BlockPos;

/** Wraps a netty buffer, e.g. {@code new PacketBuffer(Unpooled.buffer())}; reads come back in write order. */
public class PacketBuffer {
    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    /** writeVarInt: 7 bits a byte, high bit set while more bytes follow. */
    public PacketBuffer func_150787_b(int value) {
        while ((value & ~0x7F) != 0) {
            this.buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.buf.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int func_150792_a() {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            current = this.buf.readByte();
            value |= (current & 0x7F) << shift;
            shift += 7;
        } while ((current & 0x80) != 0);
        return value;
    }

    /** writeEnumValue: the constant's ordinal as a varint. */
    public PacketBuffer func_179249_a(Enum<?> value) {
        return this.func_150787_b(value.ordinal());
    }

    /** readEnumValue: the constant of the given enum at the read ordinal. */
    public <T extends Enum<T>> T func_179257_a(Class<T> enumClass) {
        return enumClass.getEnumConstants()[this.func_150792_a()];
    }

    /** writeBlockPos: the position packed into a long. */
    public PacketBuffer func_179255_a(BlockPos pos) {
        this.buf.writeLong(pos.func_218275_a());
        return this;
    }

    /** readBlockPos */
    public BlockPos func_179259_c() {
        return BlockPos.func_218283_e(this.buf.readLong());
    }

    public PacketBuffer writeBoolean(boolean value) {
        this.buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return this.buf.readBoolean();
    }

    public PacketBuffer writeByte(int value) {
        this.buf.writeByte(value);
        return this;
    }

    public byte readByte() {
        return this.buf.readByte();
    }

    public PacketBuffer writeFloat(float value) {
        this.buf.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return this.buf.readFloat();
    }

    public PacketBuffer writeDouble(double value) {
        this.buf.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return this.buf.readDouble();
    }
}
