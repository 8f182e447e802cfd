package uk.co.fenvevio.gravitymod.util;

import net.minecraftforge.fml.ModList;

/**
 * Decides which camera the light direction is taken from when Portal Mod is installed.
 */
public final class PortalModCameraLightHelper
{
    private PortalModCameraLightHelper()
    {
    }

    /** Whether Portal Mod is loaded; checked once. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod()
    {
        ModList modList = ModList.get();
        // This runs once at class initialisation, so if the mod list is not available yet the
        // answer stays false.
        return modList != null && modList.isLoaded("portalmod");
    }

    /**
     * Whether the light-direction view matrix should be built from the camera entity's
     * camera rather than the supplied one.
     */
    public static boolean lightsCameraEntityFromCamera()
    {
        return PORTAL_MOD_PRESENT;
    }
}
