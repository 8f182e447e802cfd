// Stand-in for Minecraft's net.minecraft.block.BlockState: only what GravityMod calls.
package net.minecraft.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.FluidState;
import net.minecraft.fluid.Fluids;
import net.minecraft.pathfinding.PathType;
import net.minecraft.state.Property;
import net.minecraft.tags.ITag;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.IWorldReader;

/**
 * A block with property values. A block whose material is solid is a full cube; any other block
 * has no shape. Water and lava carry their fluid.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    /** getBlock. */
    public Block func_177230_c() {
        return this.block;
    }

    /** getMaterial. */
    public Material func_185904_a() {
        return this.block.material();
    }

    /** isIn(block). */
    public boolean func_203425_a(Block other) {
        return this.block == other;
    }

    /** isIn(tag). */
    public boolean func_235714_a_(ITag<Block> tag) {
        return tag.func_230235_a_(this.block);
    }

    /** get: the value of a property this state has. */
    public <T extends Comparable<T>> T func_177229_b(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block);
        }
        return property.func_177699_b().cast(value);
    }

    /** with: the state of the same block with this property set. */
    public <T extends Comparable<T>, V extends T> BlockState func_206870_a(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        return this.block.stateFor(changed);
    }

    /** isAir. */
    public boolean func_196958_f() {
        return this.block.material() == Material.field_151579_a;
    }

    /** isSolid. */
    public boolean func_200132_m() {
        return this.block.material().func_76220_a();
    }

    /** getRenderType. */
    public BlockRenderType func_185901_i() {
        return this.func_196958_f() ? BlockRenderType.INVISIBLE : BlockRenderType.MODEL;
    }

    /** getFluidState. */
    public FluidState func_204520_s() {
        if (this.block == Blocks.field_150355_j) {
            return Fluids.field_204546_a.func_207204_a(false);
        }
        if (this.block == Blocks.field_150353_l) {
            return Fluids.field_204547_b.func_207204_a(false);
        }
        return Fluids.field_204541_a.func_207188_f();
    }

    /** getShape. */
    public VoxelShape func_196954_c(IBlockReader world, BlockPos pos) {
        return this.func_200132_m() ? VoxelShapes.func_197868_b() : VoxelShapes.func_197880_a();
    }

    /** getCollisionShape. */
    public VoxelShape func_196952_d(IBlockReader world, BlockPos pos) {
        return this.func_196954_c(world, pos);
    }

    /** getCollisionShape with a selection context. */
    public VoxelShape func_215685_b(IBlockReader world, BlockPos pos, ISelectionContext context) {
        return this.func_196954_c(world, pos);
    }

    /** isSolidSide. */
    public boolean func_224755_d(IBlockReader world, BlockPos pos, Direction side) {
        return this.func_200132_m();
    }

    /** isSuffocating. */
    public boolean func_229980_m_(IBlockReader world, BlockPos pos) {
        return this.func_200132_m();
    }

    /** isViewBlocking. */
    public boolean func_215696_m(IBlockReader world, BlockPos pos) {
        return this.func_200132_m();
    }

    /** hasOpaqueCollisionShape. */
    public boolean func_235785_r_(IBlockReader world, BlockPos pos) {
        return this.func_200132_m();
    }

    /** allowsMovement: only through blocks that are not solid. */
    public boolean func_196957_g(IBlockReader world, BlockPos pos, PathType type) {
        return !this.func_200132_m();
    }

    /** Forge: slipperiness, 0.8 for slime and 0.6 for every other block. */
    public float getSlipperiness(IWorldReader world, BlockPos pos, Entity entity) {
        return this.block instanceof SlimeBlock ? 0.8f : 0.6f;
    }

    /** Forge: whether the collision box reaches above the block (fences and walls; none here). */
    public boolean collisionExtendsVertically(IBlockReader world, BlockPos pos, Entity entity) {
        return false;
    }

    /** Forge: whether this state carries a tile entity. */
    public boolean hasTileEntity() {
        return this.block.hasTileEntity(this);
    }

    /** Forge: makes this state's tile entity. */
    public TileEntity createTileEntity(IBlockReader world) {
        return this.block.createTileEntity(this, world);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(this.block.toString());
        if (!this.values.isEmpty()) {
            text.append('[');
            String separator = "";
            for (Map.Entry<Property<?>, Comparable<?>> entry : this.values.entrySet()) {
                text.append(separator).append(entry.getKey().func_177701_a()).append('=').append(entry.getValue());
                separator = ",";
            }
            text.append(']');
        }
        return text.toString();
    }
}
