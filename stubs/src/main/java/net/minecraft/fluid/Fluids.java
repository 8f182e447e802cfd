// Stand-in for Minecraft's net.minecraft.fluid.Fluids: only what GravityMod calls.
package net.minecraft.fluid;

public class Fluids {
    /** EMPTY. */
    public static final Fluid field_204541_a = new Fluid();
    /** WATER. */
    public static final FlowingFluid field_204546_a = new FlowingFluid();
    /** LAVA. */
    public static final FlowingFluid field_204547_b = new FlowingFluid();
}
