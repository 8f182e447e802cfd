// Stand-in for Minecraft's net.minecraft.tags.ITag: only what GravityMod calls.
package net.minecraft.tags;

public interface ITag<T> {
    /** contains. */
    boolean func_230235_a_(T element);

    interface INamedTag<T> extends ITag<T> {
    }
}
