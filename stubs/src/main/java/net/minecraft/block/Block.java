// Stand-in for Minecraft's net.minecraft.block.Block: only what GravityMod calls.
package net.minecraft.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.state.Property;
import net.minecraft.tags.ITag;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;

/**
 * A block with its states. States are shared instances, one per combination of property values,
 * so they compare by identity as in the game.
 */
public class Block extends AbstractBlock {
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(AbstractBlock.Properties properties) {
        super(properties);
        this.defaultState = this.stateFor(new LinkedHashMap<>());
    }

    BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        BlockState state = this.states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
            state = new BlockState(this, copy);
            this.states.put(copy, state);
        }
        return state;
    }

    /** getDefaultState. */
    public final BlockState func_176223_P() {
        return this.defaultState;
    }

    /** setDefaultState. */
    protected final void func_180632_j(BlockState state) {
        this.defaultState = state;
    }

    /** Forge: whether states of this block carry a tile entity. */
    public boolean hasTileEntity(BlockState state) {
        return false;
    }

    /** Forge: the tile entity for a placed state. */
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return null;
    }

    /** isIn(tag). */
    public boolean func_203417_a(ITag<Block> tag) {
        return tag.func_230235_a_(this);
    }

    /** updateEntityAfterFallOn: stops the entity's vertical motion. */
    public void func_176216_a(IBlockReader world, Entity entity) {
        Vector3d motion = entity.func_213322_ci();
        entity.func_213317_d(new Vector3d(motion.field_72450_a, 0.0D, motion.field_72449_c));
    }

    /** getMaterial of this block's states. */
    net.minecraft.block.material.Material material() {
        return this.field_149764_J;
    }
}
