// Stand-in for Minecraft's net.minecraft.fluid.Fluid: only what GravityMod calls.
package net.minecraft.fluid;

/** A fluid kind; the empty fluid has an empty default state. */
public class Fluid {
    private final FluidState defaultState;

    protected Fluid() {
        this.defaultState = new FluidState(this, false);
    }

    /** getDefaultState. */
    public final FluidState func_207188_f() {
        return this.defaultState;
    }
}
