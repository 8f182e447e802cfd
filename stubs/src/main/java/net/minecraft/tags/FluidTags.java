// Stand-in for Minecraft's net.minecraft.tags.FluidTags: only what GravityMod calls.
package net.minecraft.tags;

import java.util.Arrays;
import java.util.List;

import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.util.ResourceLocation;

/**
 * Each tag holds one fixed fluid instead of the game's data-loaded contents.
 */
public class FluidTags {
    /** WATER. */
    public static final ITag.INamedTag<Fluid> field_206959_a = new Tag<Fluid>(new ResourceLocation("minecraft", "water"), Fluids.field_204546_a);
    /** LAVA. */
    public static final ITag.INamedTag<Fluid> field_206960_b = new Tag<Fluid>(new ResourceLocation("minecraft", "lava"), Fluids.field_204547_b);

    /** getAllTags. */
    public static List<? extends ITag.INamedTag<Fluid>> func_241280_c_() {
        return Arrays.asList(field_206959_a, field_206960_b);
    }
}
