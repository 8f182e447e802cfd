package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * Gravity-Mod-only orientation helpers for Portal Mod portals.
 *
 * <p>A mover's <i>relative</i> "up" follows its gravity ({@link GravityPhysicsHelper#getDirection}),
 * so a portal's UP is built from it. At {@link EnumGravityDirection#DOWN} the helpers reduce to the
 * plain world-frame results.
 */
public final class PortalModPortalHelper {

    private PortalModPortalHelper() {
    }

    /**
     * The world {@link Direction} of the mover's relative "up" under {@code direction}.
     */
    public static Direction relativeUpFacing(EnumGravityDirection direction) {
        return direction.getRelativeUp().getFacingEquivalent();
    }

    /**
     * The given world face expressed in this gravity's relative frame. At DOWN this is exactly
     * {@code placedFacing}.
     */
    public static Direction toRelativeDirection(EnumGravityDirection direction, Direction placedFacing) {
        // At DOWN the relative frame is the world frame, so the vector round trip is skipped.
        if (direction == EnumGravityDirection.DOWN) {
            return placedFacing;
        }
        // inverseAdjustVec takes the world normal into the relative frame, and the result is
        // snapped to the nearest face.
        Vector3d relative = direction.inverseAdjustVec(Vector3d.func_237491_b_(placedFacing.func_176730_m()));
        return Direction.func_210769_a(relative.field_72450_a, relative.field_72448_b, relative.field_72449_c);
    }

    /**
     * The UP direction for a portal placed on face {@code portalFacing} by {@code player}.
     *
     * <p>For a face not on the relative-up axis this is the player's relative-up. For a face on that
     * axis, it is the player's horizontal heading (from yaw) mapped from the relative frame back to
     * world.
     */
    public static Direction portalUpDirection(Entity player, Direction portalFacing) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(player);
        Direction relativeUp = relativeUpFacing(direction);
        // A face off the relative-up axis can use relative up directly. A face on that axis has
        // relative up along its own normal, which cannot serve as the portal's up.
        if (portalFacing.func_176740_k() != relativeUp.func_176740_k()) {
            return relativeUp;
        }
        // The horizontal heading comes from yaw in the relative frame, so adjustVec is used to
        // carry it back to world.
        Direction heading = Direction.func_176733_a(player.field_70177_z);
        Vector3d world = direction.adjustVec(Vector3d.func_237491_b_(heading.func_176730_m()));
        return Direction.func_210769_a(world.field_72450_a, world.field_72448_b, world.field_72449_c);
    }

}
