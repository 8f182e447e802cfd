// Stand-in for Minecraft's net.minecraft.block.SlimeBlock: only what GravityMod calls.
package net.minecraft.block;

/** A slime block: only its type matters here (cubes bounce on it). */
public class SlimeBlock extends Block {
    public SlimeBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
