// Stand-in for Minecraft's net.minecraft.block.Blocks: only what GravityMod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;

/** The few vanilla blocks the code and the host name. */
public class Blocks {
    /** AIR. */
    public static final Block field_150350_a = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151579_a));
    /** STONE. */
    public static final Block field_150348_b = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));
    /** WATER. */
    public static final Block field_150355_j = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151586_h));
    /** LAVA. */
    public static final Block field_150353_l = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151587_i));
    /** CACTUS. */
    public static final Block field_150434_aF = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151570_A));
    /** SWEET_BERRY_BUSH. */
    public static final Block field_222434_lW = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151585_k));
    /** MAGMA_BLOCK. */
    public static final Block field_196814_hQ = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));
}
