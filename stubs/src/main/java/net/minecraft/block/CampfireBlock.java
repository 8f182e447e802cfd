// Stand-in for Minecraft's net.minecraft.block.CampfireBlock: only what GravityMod calls.
package net.minecraft.block;

import net.minecraft.state.BooleanProperty;
import net.minecraft.state.properties.BlockStateProperties;

public class CampfireBlock extends Block {
    /** LIT. */
    public static final BooleanProperty field_220101_b = BlockStateProperties.field_208190_q;

    public CampfireBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.func_176223_P().func_206870_a(field_220101_b, Boolean.TRUE));
    }

    /** isLit: a campfire whose LIT property is true. */
    public static boolean func_226915_i_(BlockState state) {
        return state.func_177230_c() instanceof CampfireBlock && state.func_177229_b(field_220101_b);
    }
}
