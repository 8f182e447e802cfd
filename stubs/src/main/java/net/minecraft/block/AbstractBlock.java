// Stand-in for Minecraft's net.minecraft.block.AbstractBlock: only what GravityMod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;

public abstract class AbstractBlock {
    protected final Material field_149764_J;

    protected AbstractBlock(Properties properties) {
        this.field_149764_J = properties.material;
    }

    /**
     * onReplaced: drops the tile entity when the block type changes or the new state has none.
     */
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasTileEntity() && (state.func_177230_c() != newState.func_177230_c() || !newState.hasTileEntity())) {
            world.func_175713_t(pos);
        }
    }

    /** onBlockActivated: does nothing by default. */
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        return ActionResultType.PASS;
    }

    public static class Properties {
        private final Material material;
        private float hardness;
        private float resistance;

        private Properties(Material material) {
            this.material = material;
        }

        /** create. */
        public static Properties func_200945_a(Material material) {
            return new Properties(material);
        }

        /** hardnessAndResistance. */
        public Properties func_200948_a(float hardness, float resistance) {
            // Hardness and resistance are stored, but nothing in this stub reads them, whereas the
            // game uses them for how long the block takes to break and how it withstands
            // explosions.
            this.hardness = hardness;
            this.resistance = Math.max(0.0f, resistance);
            return this;
        }
    }
}
