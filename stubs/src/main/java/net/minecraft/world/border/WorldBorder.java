// Stand-in for Minecraft's net.minecraft.world.border.WorldBorder: only what GravityMod calls.
package net.minecraft.world.border;

import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;

/** The world border, which here is never reached: its collision shape is empty. */
public class WorldBorder {
    /** getShape. */
    public VoxelShape func_222521_a() {
        return VoxelShapes.func_197880_a();
    }
}
