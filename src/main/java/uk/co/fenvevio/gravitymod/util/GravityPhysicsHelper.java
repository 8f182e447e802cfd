package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

/** Provides a single API for physical properties defined relative to an entity's gravity, falling back to vanilla gravity on failure. */
public final class GravityPhysicsHelper
{
    private GravityPhysicsHelper()
    {
    }

    /** Returns an entity's gravity direction, defaulting safely when the entity has no capability. */
    public static EnumGravityDirection getDirection(Entity entity)
    {
        // Any RuntimeException from GravityAPI is absorbed, so callers never see one and get DOWN
        // instead.
        try
        {
            return GravityAPI.getDirection(entity);
        }
        catch (RuntimeException e)
        {
            return EnumGravityDirection.DOWN;
        }
    }

    /** Returns an entity's gravity strength multiplier, defaulting to vanilla strength when no capability exists. */
    public static double getStrength(Entity entity)
    {
        try
        {
            return GravityAPI.getStrength(entity);
        }
        catch (RuntimeException e)
        {
            return 1.0d;
        }
    }

    /** Indicates whether an entity uses vanilla downward direction and unmodified gravity strength. */
    public static boolean hasDefaultGravity(Entity entity)
    {
        // This is an exact comparison with 1.0, so any stored strength that is not exactly 1.0
        // counts as non-default.
        return getDirection(entity) == EnumGravityDirection.DOWN
                && getStrength(entity) == 1.0d;
    }

    /** Indicates whether an entity's direction has been rotated away from vanilla downward. */
    public static boolean isAffected(Entity entity)
    {
        // Strength is ignored here, unlike in hasDefaultGravity.
        return getDirection(entity) != EnumGravityDirection.DOWN;
    }

    /** Returns the world-space point representing the entity's relative-upward eye position. */
    public static Vector3d getRelativeEyePosition(Entity entity)
    {
        EnumGravityDirection direction = getDirection(entity);
        double[] relativeUp = direction.adjustXYZValues(0, 1, 0);
        double eyeHeight = entity.func_70047_e();
        // The eye is offset from the position along relative up. With up pointing -Y and an eye
        // height of 1.62, the eye sits at y - 1.62.
        return new Vector3d(
                entity.func_226277_ct_() + (relativeUp[0] * eyeHeight),
                entity.func_226278_cu_() + (relativeUp[1] * eyeHeight),
                entity.func_226281_cx_() + (relativeUp[2] * eyeHeight));
    }

    /** Returns a world-space point in an entity-relative body coordinate system. */
    public static Vector3d getRelativeBodyPoint(Entity entity, double widthScaleX, double heightScale, double widthScaleZ)
    {
        EnumGravityDirection direction = getDirection(entity);
        double width = entity.func_213311_cf();
        // The width scales apply to the width and the height scale to the height. The offset is
        // rotated into the gravity frame and then added to the position.
        Vector3d offset = direction.adjustVec(new Vector3d(
                width * widthScaleX,
                entity.func_213302_cg() * heightScale,
                width * widthScaleZ));
        return entity.func_213303_ch().func_178787_e(offset);
    }

    /** Returns an entity's relative-horizontal centre at half its relative-up height. */
    public static Vector3d getRelativeBodyCenter(Entity entity)
    {
        return getRelativeBodyPoint(entity, 0.0d, 0.5d, 0.0d);
    }

    /** Returns the point to look at: the eye point for living entities, or the bounding box's vertical centre otherwise. */
    public static Vector3d getLookAtPosition(Entity target)
    {
        if (target instanceof LivingEntity)
        {
            return getRelativeEyePosition(target);
        }
        AxisAlignedBB box = target.func_174813_aQ();
        // A non-living target uses the world-vertical box centre, whatever its gravity.
        return new Vector3d(
                target.func_226277_ct_(),
                (box.field_72338_b + box.field_72337_e) / 2.0d,
                target.func_226281_cx_());
    }
}
