// Stand-in for Minecraft's net.minecraft.tileentity.ITickableTileEntity: only what GravityMod calls.
package net.minecraft.tileentity;

public interface ITickableTileEntity {
    /** tick. */
    void func_73660_a();
}
