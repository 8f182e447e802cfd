// Stand-in for Minecraft's net.minecraft.network.play.server.SUpdateTileEntityPacket: only what GravityMod calls.
package net.minecraft.network.play.server;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.IPacket;
import net.minecraft.util.math.BlockPos;

/** A tile entity's update tag for clients. */
public class SUpdateTileEntityPacket implements IPacket<Object> {
    private final BlockPos pos;
    private final int tileEntityType;
    private final CompoundNBT nbt;

    public SUpdateTileEntityPacket(BlockPos pos, int tileEntityType, CompoundNBT nbt) {
        this.pos = pos;
        this.tileEntityType = tileEntityType;
        this.nbt = nbt;
    }

    public CompoundNBT func_148857_g() {
        return this.nbt;
    }
}
