// Stand-in for Minecraft's net.minecraft.block.BedBlock: only what GravityMod calls.
package net.minecraft.block;

/** A bed: only its type matters here (cubes bounce on it). */
public class BedBlock extends Block {
    public BedBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
