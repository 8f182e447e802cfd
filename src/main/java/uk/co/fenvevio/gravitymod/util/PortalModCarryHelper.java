package uk.co.fenvevio.gravitymod.util;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.server.SSetPassengersPacket;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.entities.TestElementEntity;

import uk.co.fenvevio.gravitymod.network.GravityGunSnapPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Carrying of Portal Mod cubes: a held cube rides its holder as a passenger, and the
 * clients are told about the grab and release.
 */
public final class PortalModCarryHelper
{
    private PortalModCarryHelper()
    {
    }

    /** Whether Portal Mod is loaded; checked once. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod()
    {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    public static boolean isAvailable()
    {
        return PORTAL_MOD_PRESENT;
    }

    /**
     * Whether {@code entity} can be carried: alive, not riding anything, a cube, and
     * holdable according to Portal Mod.
     */
    public static boolean canCarry(Entity entity)
    {
        // Presence is checked first, so Bridge and Portal Mod types are never touched when the mod
        // is absent.
        return PORTAL_MOD_PRESENT
                && entity != null
                && entity.func_70089_S()
                && entity.func_184187_bx() == null
                && CubeHelper.isCube(entity)
                && Bridge.isHoldable(entity);
    }

    /** The cube {@code player} is carrying, or {@code null}. */
    public static Entity carriedBy(PlayerEntity player)
    {
        if (!PORTAL_MOD_PRESENT || player == null)
        {
            return null;
        }
        // Returns the first cube passenger and ignores any others.
        List<Entity> passengers = player.func_184188_bt();
        for (Entity passenger : passengers)
        {
            if (CubeHelper.isCube(passenger))
            {
                return passenger;
            }
        }
        return null;
    }

    /** Picks {@code cube} up and tells the clients about it. */
    public static boolean grab(Entity cube, PlayerEntity player)
    {
        // cube must be non-null. Clients are told only when the ride call succeeds.
        if (PORTAL_MOD_PRESENT && cube.func_184220_m(player))
        {
            sendPositionToTrackers(cube);
            sendCarryToHolder(player);
            return true;
        }
        return false;
    }

    /** Sends the cube's current position to everyone tracking it. */
    private static void sendPositionToTrackers(Entity cube)
    {
        PacketHandler.sendToTracking(cube, new GravityGunSnapPacket(cube));
    }

    /** Sends the player's passenger list to that player alone. */
    private static void sendCarryToHolder(PlayerEntity player)
    {
        // Only server-side players have a connection to send on; otherwise nothing is sent.
        if (player instanceof ServerPlayerEntity)
        {
            ((ServerPlayerEntity) player).field_71135_a.func_147359_a(new SSetPassengersPacket(player));
        }
    }

    /** Lets go of {@code cube} and tells its former holder. */
    public static void release(Entity cube)
    {
        // The holder is read before releasing, since the release ends the ride.
        Entity holder = cube.func_184187_bx();
        cube.func_233575_bb_();
        if (holder instanceof PlayerEntity)
        {
            sendCarryToHolder((PlayerEntity) holder);
        }
    }

    /**
     * Holds the references to Portal Mod types, so they are only resolved when the
     * callers' presence checks pass.
     */
    private static final class Bridge
    {
        /** Whether Portal Mod considers {@code entity} holdable. */
        static boolean isHoldable(Entity entity)
        {
            // Resolved only when isHoldable is first called, which happens after the presence
            // check.
            return TestElementEntity.isHoldable(entity);
        }
    }
}
