// Stand-in for Minecraft's net.minecraft.nbt.IntArrayNBT: only what GravityMod calls.
package net.minecraft.nbt;

import java.util.Arrays;

/** Holds UUIDs as four ints, as CompoundNBT's UUID methods store them. */
public class IntArrayNBT implements INBT {
    private final int[] value;

    public IntArrayNBT(int[] value) {
        this.value = value.clone();
    }

    public int[] func_150302_c() {
        return this.value.clone();
    }

    @Override
    public byte func_74732_a() {
        return 11;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayNBT && Arrays.equals(((IntArrayNBT) other).value, this.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.value);
    }

    @Override
    public String toString() {
        return Arrays.toString(this.value);
    }
}
