// Stand-in for Minecraft's net.minecraft.tags.Tag: only what GravityMod calls.
package net.minecraft.tags;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/** A named tag with a fixed set of elements. */
public class Tag<T> implements ITag.INamedTag<T> {
    private final ResourceLocation name;
    private final Set<T> elements;

    @SafeVarargs
    public Tag(ResourceLocation name, T... elements) {
        this.name = name;
        this.elements = new LinkedHashSet<>(Arrays.asList(elements));
    }

    @Override
    public boolean func_230235_a_(T element) {
        return this.elements.contains(element);
    }

    @Override
    public String toString() {
        return "NamedTag[" + this.name + "]";
    }
}
