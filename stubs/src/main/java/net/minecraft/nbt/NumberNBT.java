// Stand-in for Minecraft's net.minecraft.nbt.NumberNBT: only what GravityMod calls.
package net.minecraft.nbt;

public abstract class NumberNBT implements INBT {
    /** The held number; the typed getters of CompoundNBT convert from it. */
    public abstract Number func_209908_j();

    @Override
    public String toString() {
        return String.valueOf(this.func_209908_j());
    }
}
