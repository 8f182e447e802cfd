// Stand-in for Minecraft's net.minecraft.tags.BlockTags: only what GravityMod calls.
package net.minecraft.tags;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

/** The block tags the code reads; none of the stand-in blocks belongs to them. */
public class BlockTags {
    /** DOORS. */
    public static final ITag.INamedTag<Block> field_200029_f = new Tag<Block>(new ResourceLocation("minecraft", "doors"));
    /** FENCES. */
    public static final ITag.INamedTag<Block> field_219748_G = new Tag<Block>(new ResourceLocation("minecraft", "fences"));
    /** FIRE. */
    public static final ITag.INamedTag<Block> field_232872_am_ = new Tag<Block>(new ResourceLocation("minecraft", "fire"));
}
