// Stand-in for Forge's net.minecraftforge.common.Tags: only what GravityMod calls.
package net.minecraftforge.common;

public class Tags {
    /** A named tag that may be absent; an absent one is empty. */
    public interface IOptionalNamedTag<T> extends net.minecraft.tags.ITag.INamedTag<T> {}
}
