// Stand-in for Minecraft's net.minecraft.block.TrapDoorBlock: only what GravityMod calls.
package net.minecraft.block;

import net.minecraft.state.EnumProperty;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.Half;

public class TrapDoorBlock extends Block {
    /** HALF. */
    public static final EnumProperty<Half> field_176285_M = BlockStateProperties.field_208164_Q;

    public TrapDoorBlock(AbstractBlock.Properties properties) {
        super(properties);
        // The game's default trapdoor state also sets facing, open, powered and waterlogged; this
        // stub sets only half.
        this.func_180632_j(this.func_176223_P().func_206870_a(field_176285_M, Half.BOTTOM));
    }
}
