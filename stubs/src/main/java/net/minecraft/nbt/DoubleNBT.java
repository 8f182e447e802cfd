// Stand-in for Minecraft's net.minecraft.nbt.DoubleNBT: only what GravityMod calls.
package net.minecraft.nbt;

public class DoubleNBT extends NumberNBT {
    private final double value;

    private DoubleNBT(double value) {
        this.value = value;
    }

    /**
     * Always a new tag; the game reuses one shared tag for zero.
     */
    public static DoubleNBT func_229684_a_(double value) {
        return new DoubleNBT(value);
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public Number func_209908_j() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DoubleNBT
                && Double.doubleToLongBits(((DoubleNBT) other).value) == Double.doubleToLongBits(this.value);
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.value);
    }
}
