// Stand-in for Minecraft's net.minecraft.nbt.FloatNBT: only what GravityMod calls.
package net.minecraft.nbt;

public class FloatNBT extends NumberNBT {
    private final float value;

    private FloatNBT(float value) {
        this.value = value;
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public Number func_209908_j() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FloatNBT
                && Float.floatToIntBits(((FloatNBT) other).value) == Float.floatToIntBits(this.value);
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.value);
    }
}
