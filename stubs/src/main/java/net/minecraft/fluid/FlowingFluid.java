// Stand-in for Minecraft's net.minecraft.fluid.FlowingFluid: only what GravityMod calls.
package net.minecraft.fluid;

/** A fluid with a still source state and a falling variant. */
public class FlowingFluid extends Fluid {
    private final FluidState fallingState;

    protected FlowingFluid() {
        this.fallingState = new FluidState(this, true);
    }

    /** getStillFluidState. */
    public FluidState func_207204_a(boolean falling) {
        return falling ? this.fallingState : this.func_207188_f();
    }
}
