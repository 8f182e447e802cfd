// Stand-in for Minecraft's net.minecraft.fluid.FluidState: only what GravityMod calls.
package net.minecraft.fluid;

import net.minecraft.tags.ITag;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

/** A fluid at a position: a source (8/9 of a block high) or a falling column (full block). */
public class FluidState {
    private final Fluid fluid;
    private final boolean falling;

    FluidState(Fluid fluid, boolean falling) {
        this.fluid = fluid;
        this.falling = falling;
    }

    /** getFluid. */
    public Fluid func_206886_c() {
        return this.fluid;
    }

    /** isEmpty. */
    public boolean func_206888_e() {
        return this.fluid == Fluids.field_204541_a;
    }

    /** isTagged. */
    public boolean func_206884_a(ITag<Fluid> tag) {
        return tag.func_230235_a_(this.fluid);
    }

    /** getActualHeight: 1 under the same fluid or when falling, else 8/9; 0 when empty. */
    public float func_215679_a(IBlockReader world, BlockPos pos) {
        if (this.func_206888_e()) {
            return 0.0f;
        }
        if (this.falling || world.func_204610_c(pos.func_177984_a()).func_206886_c() == this.fluid) {
            return 1.0f;
        }
        return 8.0f / 9.0f;
    }
}
