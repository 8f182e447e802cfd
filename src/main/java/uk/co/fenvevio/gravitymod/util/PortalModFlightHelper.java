package uk.co.fenvevio.gravitymod.util;

import net.minecraftforge.fml.ModList;

/**
 * Whether Portal Mod resets velocity at the end of flight.
 */
public final class PortalModFlightHelper
{
    private PortalModFlightHelper()
    {
    }

    /** Whether Portal Mod is loaded; checked once. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod()
    {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    public static boolean stompsFlightEndVelocity()
    {
        // Fixed at class initialisation, this is true exactly when Portal Mod was loaded at that
        // point.
        return PORTAL_MOD_PRESENT;
    }
}
