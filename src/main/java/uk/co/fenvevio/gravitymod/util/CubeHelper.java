package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.Tags;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.sorted.cube.Cube;

/**
 * Decides whether an entity counts as a cube: either its type is in the
 * {@code gravitymod:cubes} entity type tag, or, when Portal Mod is loaded, it is a Portal Mod
 * {@code Cube}.
 */
public final class CubeHelper {

    private CubeHelper() {}

    private static final Tags.IOptionalNamedTag<EntityType<?>> CUBES =
            EntityTypeTags.createOptional(new ResourceLocation("gravitymod", "cubes"));

    /**
     * Evaluated once when the class initialises. A null mod list counts as absent, and the result
     * never changes afterwards.
     */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod() {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    /**
     * @return {@code true} if the given {@link Entity} is a cube, either via the
     * {@code gravitymod:cubes} entity type tag, or, when Portal Mod is present,
     * by being an instance of its {@code Cube} class
     */
    public static boolean isCube(Entity entity) {
        // Tag first.
        if (CUBES.func_230235_a_(entity.func_200600_R())) {
            return true;
        }
        // Fallback for cube types that do not carry the tag.
        return PORTAL_MOD_PRESENT && CubeHelper.Bridge.isCube(entity);
    }

    /**
     * A separate nested class is needed so that Java class loading does not attempt to
     * load Portal Mod's {@code Cube} class if it isn't present
     */
    private static final class Bridge {
        static boolean isCube(Entity entity) {
            // Only reached after PORTAL_MOD_PRESENT has been checked, so this class, and Portal
            // Mod's Cube with it, is never loaded when the mod is absent.
            return Cube.class.isInstance(entity);
        }
    }

}
