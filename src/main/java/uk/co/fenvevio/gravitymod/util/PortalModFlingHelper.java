package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.sorted.faithplate.Flingable;

/**
 * Asks Portal Mod whether an entity is currently being flung by a faith plate.
 */
public final class PortalModFlingHelper
{
    private PortalModFlingHelper()
    {
    }

    /** Whether Portal Mod is loaded; checked once. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod()
    {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    public static boolean isFlinging(Entity entity)
    {
        // Short-circuits before Bridge, so Flingable is resolved only when Portal Mod is present.
        return PORTAL_MOD_PRESENT && Bridge.isFlinging(entity);
    }

    private static final class Bridge
    {
        static boolean isFlinging(Entity entity)
        {
            // instanceof is false for null, so a null entity gives false.
            return entity instanceof Flingable && ((Flingable) entity).isFlinging();
        }
    }
}
