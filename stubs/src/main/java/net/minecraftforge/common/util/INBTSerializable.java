// Stand-in for Forge's net.minecraftforge.common.util.INBTSerializable: only what GravityMod calls.
package net.minecraftforge.common.util;

public interface INBTSerializable<T extends net.minecraft.nbt.INBT> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
