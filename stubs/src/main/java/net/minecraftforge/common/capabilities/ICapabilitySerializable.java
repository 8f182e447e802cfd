// Stand-in for Forge's net.minecraftforge.common.capabilities.ICapabilitySerializable: only what GravityMod calls.
package net.minecraftforge.common.capabilities;

public interface ICapabilitySerializable<T extends net.minecraft.nbt.INBT> extends ICapabilityProvider, net.minecraftforge.common.util.INBTSerializable<T> {
}
