// Stand-in for Minecraft's net.minecraft.tags.EntityTypeTags: only what GravityMod calls.
package net.minecraft.tags;

import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.Tags;

public class EntityTypeTags {
    /**
     * Forge's createOptional: a named tag that is empty while no data pack fills it (no data pack
     * is read here).
     */
    public static Tags.IOptionalNamedTag<EntityType<?>> createOptional(ResourceLocation name) {
        return new OptionalTag<>(name);
    }

    private static final class OptionalTag<T> extends Tag<T> implements Tags.IOptionalNamedTag<T> {
        OptionalTag(ResourceLocation name) {
            super(name);
        }
    }
}
