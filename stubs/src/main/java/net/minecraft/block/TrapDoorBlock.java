// Stand-in for Minecraft's net.minecraft.block.TrapDoorBlock: only what GravityMod calls.
package net.minecraft.block;

import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.Half;

public class TrapDoorBlock extends Block {
    /** HALF. */
    public static final EnumProperty<Half> field_176285_M = BlockStateProperties.field_208164_Q;

    public TrapDoorBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.func_176223_P().func_206870_a(field_176285_M, Half.BOTTOM));
    }

    /** getStateForPlacement: the top half when the clicked face is the underside of a block. */
    public BlockState func_196258_a(BlockItemUseContext context) {
        Half half = context.func_196000_l() == net.minecraft.util.Direction.DOWN ? Half.TOP : Half.BOTTOM;
        return this.func_176223_P().func_206870_a(field_176285_M, half);
    }
}
