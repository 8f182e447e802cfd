// Stand-in for Minecraft's net.minecraft.nbt.ByteNBT: only what GravityMod calls.
package net.minecraft.nbt;

public class ByteNBT extends NumberNBT {
    private final byte value;

    private ByteNBT(byte value) {
        this.value = value;
    }

    /**
     * A new tag each call; the game reuses one cached per value.
     */
    public static ByteNBT func_229671_a_(byte value) {
        return new ByteNBT(value);
    }

    @Override
    public byte func_74732_a() {
        return 1;
    }

    @Override
    public Number func_209908_j() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteNBT && ((ByteNBT) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
