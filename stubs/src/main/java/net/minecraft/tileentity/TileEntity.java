// Stand-in for Minecraft's net.minecraft.tileentity.TileEntity: only what GravityMod calls.
package net.minecraft.tileentity;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** A block's extra data, bound to a world and position when the world places it. */
public abstract class TileEntity {
    /** world. */
    protected World field_145850_b;
    /** pos. */
    protected BlockPos field_174879_c = new BlockPos(0, 0, 0);
    /** removed. */
    protected boolean field_145846_f;

    public TileEntity(TileEntityType<?> type) {
    }

    /** getPos. */
    public BlockPos func_174877_v() {
        return this.field_174879_c;
    }

    /** setWorldAndPos. */
    public void func_226984_a_(World world, BlockPos pos) {
        this.field_145850_b = world;
        this.field_174879_c = pos;
    }

    /** getBlockState: the state at this tile's position (air while it has no world). */
    public BlockState func_195044_w() {
        if (this.field_145850_b == null) {
            return Blocks.field_150350_a.func_176223_P();
        }
        return this.field_145850_b.func_180495_p(this.field_174879_c);
    }

    /** write: the position. */
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        tag.func_74768_a("x", this.field_174879_c.func_177958_n());
        tag.func_74768_a("y", this.field_174879_c.func_177956_o());
        tag.func_74768_a("z", this.field_174879_c.func_177952_p());
        return tag;
    }

    /** read: the position. */
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        this.field_174879_c = new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
    }

    /** getUpdateTag: the full save by default. */
    public CompoundNBT func_189517_E_() {
        return this.func_189515_b(new CompoundNBT());
    }

    /** Forge: reads the update tag a client receives with the chunk or block. */
    public void handleUpdateTag(BlockState state, CompoundNBT tag) {
        this.func_230337_a_(state, tag);
    }

    /** getUpdatePacket: none by default. */
    public SUpdateTileEntityPacket func_189518_D_() {
        return null;
    }

    /** Forge: receives the update packet on the client. */
    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket packet) {
    }

    /** markDirty: nothing is saved to disk here. */
    public void func_70296_d() {
    }

    /** isRemoved. */
    public boolean func_145837_r() {
        return this.field_145846_f;
    }

    /** remove. */
    public void func_145843_s() {
        this.field_145846_f = true;
    }

    /** validate. */
    public void func_145829_t() {
        this.field_145846_f = false;
    }

    /** Forge: called when the chunk holding this tile unloads. */
    public void onChunkUnloaded() {
    }
}
