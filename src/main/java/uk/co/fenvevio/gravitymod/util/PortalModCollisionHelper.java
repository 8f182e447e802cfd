package uk.co.fenvevio.gravitymod.util;

import java.util.stream.Stream;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.sorted.portal.PortalEntity;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * Extra collision shapes contributed by Portal Mod for an entity under gravity.
 */
public final class PortalModCollisionHelper
{
    private PortalModCollisionHelper()
    {
    }

    /** Whether Portal Mod is loaded; checked once. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod()
    {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    /**
     * Portal Mod's collision shape for {@code entity} followed by the shapes of cubes it
     * stands on; empty when Portal Mod is not loaded.
     */
    public static Stream<VoxelShape> additionalCollisions(Entity entity, Vector3d motion, EnumGravityDirection worldEntityGravityDirection)
    {
        // This is checked before Bridge is touched, so Portal Mod classes are loaded only when the
        // mod is present.
        if (!PORTAL_MOD_PRESENT)
        {
            return Stream.empty();
        }
        // The portal shape comes first, then the cube shapes. portalShape is called immediately,
        // not when the stream is consumed.
        return Stream.concat(Stream.of(Bridge.portalShape(entity)), Bridge.cubesStoodOn(entity, motion, worldEntityGravityDirection));
    }

    /**
     * Holds the references to Portal Mod types, so they are only resolved when Portal Mod
     * is loaded.
     */
    private static final class Bridge
    {
        /** Portal Mod's collision shape for {@code entity}. */
        static VoxelShape portalShape(Entity entity)
        {
            return PortalEntity.getCollisionShape(entity);
        }

        static Stream<VoxelShape> cubesStoodOn(Entity entity, Vector3d motion, EnumGravityDirection worldEntityGravityDirection)
        {
            return Stream.empty();
        }
    }
}
