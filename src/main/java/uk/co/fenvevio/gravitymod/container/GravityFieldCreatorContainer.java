package uk.co.fenvevio.gravitymod.container;

import javax.annotation.Nonnull;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;

import uk.co.fenvevio.gravitymod.block.GravityFieldCreatorTileEntity;

/**
 * Container for the Gravity Field Creator. It has no slots and only tracks the block position; on the
 * client the position is read back from the packet buffer.
 */
public class GravityFieldCreatorContainer extends Container {

	private final GravityFieldCreatorTileEntity tileEntity;
	private final BlockPos blockPos;

	/**
	 * Client-side path. The position is the only value read from the buffer, so the server must
	 * write exactly a BlockPos when it opens this container.
	 */
	public GravityFieldCreatorContainer(int windowId, PlayerInventory playerInventory, PacketBuffer data) {
		this(windowId, playerInventory, data.func_179259_c());
	}

	public GravityFieldCreatorContainer(int windowId, PlayerInventory playerInventory, BlockPos blockPos) {
		super(ModContainers.GRAVITY_FIELD_CREATOR.get(), windowId);
		this.blockPos = blockPos;
		TileEntity candidate = playerInventory.field_70458_d.field_70170_p.func_175625_s(blockPos);
		// Stays null when the position holds no Gravity Field Creator tile entity; func_75145_c
		// then always returns false.
		this.tileEntity = candidate instanceof GravityFieldCreatorTileEntity ? (GravityFieldCreatorTileEntity) candidate : null;
	}

	public BlockPos getBlockPos() {
		return this.blockPos;
	}

	public GravityFieldCreatorTileEntity getTileEntity() {
		return this.tileEntity;
	}

	@Override
	public boolean func_75145_c(@Nonnull PlayerEntity player) {
		// 64.0 below is the squared distance, so 8 blocks, measured to the centre of the block.
		if (this.tileEntity == null || this.tileEntity.func_145837_r()) {
			return false;
		}
		// Distance and TileEntity-replaced checks; the player can keep the GUI open as long as the
		// block is still in place and within 8 blocks.
		return player.field_70170_p.func_175625_s(this.blockPos) == this.tileEntity
				&& player.func_70092_e(this.blockPos.func_177958_n() + 0.5, this.blockPos.func_177956_o() + 0.5, this.blockPos.func_177952_p() + 0.5) <= 64.0;
	}
}
