// Stand-in for Minecraft's net.minecraft.util.math.shapes.IBooleanFunction: only what GravityMod calls.
package net.minecraft.util.math.shapes;

/** How two shapes combine: whether a point is in the result, given whether it is in each shape. */
public interface IBooleanFunction {
    /** In both shapes. */
    IBooleanFunction field_223238_i_ = (first, second) -> first && second;

    boolean func_223234_apply_(boolean first, boolean second);
}
