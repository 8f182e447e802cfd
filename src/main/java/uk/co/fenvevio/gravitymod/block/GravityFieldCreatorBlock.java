/*
 * Defines the block that carries a GravityFieldCreatorTileEntity and routes player clicks and
 * block replacement to it. Each placed block gets a fresh tile entity. A right-click on the server
 * side opens that tile entity's menu through NetworkHooks, sending the block position along.
 * Replacing the block with a different block first has the tile entity restore every entity
 * gravity it overrode, so the field's state lives only in the tile entity.
 */
package uk.co.fenvevio.gravitymod.block;

import javax.annotation.Nonnull;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

public class GravityFieldCreatorBlock extends Block {
    /**
     * Takes no arguments so that ModBlocks can register it as GravityFieldCreatorBlock::new.
     */
    public GravityFieldCreatorBlock() {
        super(AbstractBlock.Properties.func_200945_a(Material.field_151573_f)
                .func_200948_a(3.0f, 6.0f));
    }

    @Nonnull
    @Override
    public ActionResultType func_225533_a_(@Nonnull BlockState state, @Nonnull World world, @Nonnull BlockPos pos, @Nonnull PlayerEntity player, @Nonnull Hand hand, @Nonnull BlockRayTraceResult hit) {
        // The menu opens only when field_72995_K is false and the player is a ServerPlayerEntity,
        // the type NetworkHooks.openGui takes. The instanceof check also skips a missing or
        // different tile entity at pos.
        if (!world.field_72995_K && player instanceof ServerPlayerEntity) {
            TileEntity tileEntity = world.func_175625_s(pos);
            if (tileEntity instanceof GravityFieldCreatorTileEntity) {
                // Passing pos as extra data lets the receiving side build its container for the
                // same block position.
                NetworkHooks.openGui((ServerPlayerEntity) player, (GravityFieldCreatorTileEntity) tileEntity, pos);
            }
        }
        // Both sides return a result built from the same flag, whether or not a menu was opened.
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Override
    public boolean hasTileEntity(@Nonnull BlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(@Nonnull BlockState state, @Nonnull IBlockReader world) {
        return new GravityFieldCreatorTileEntity();
    }

    @Override
    public void func_196243_a(@Nonnull BlockState oldState, @Nonnull World world, @Nonnull BlockPos pos, @Nonnull BlockState newState, boolean isMoving) {
        // Restoring runs only when the block itself changes, so a new state of this same block
        // keeps the field. It runs before super, while the tile entity can still be read at pos.
        if (oldState.func_177230_c() != newState.func_177230_c()) {
            TileEntity tileEntity = world.func_175625_s(pos);
            if (tileEntity instanceof GravityFieldCreatorTileEntity) {
                ((GravityFieldCreatorTileEntity) tileEntity).restoreAllEntities();
            }
        }
        super.func_196243_a(oldState, world, pos, newState, isMoving);
    }
}
