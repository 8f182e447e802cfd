// Stand-in for Minecraft's net.minecraft.nbt.IntNBT: only what GravityMod calls.
package net.minecraft.nbt;

public class IntNBT extends NumberNBT {
    private final int value;

    private IntNBT(int value) {
        this.value = value;
    }

    /**
     * New each call; the game caches tags for -128 to 1024.
     */
    public static IntNBT func_229692_a_(int value) {
        return new IntNBT(value);
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public Number func_209908_j() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntNBT && ((IntNBT) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }
}
