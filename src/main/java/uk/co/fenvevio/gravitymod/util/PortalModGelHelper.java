package uk.co.fenvevio.gravitymod.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.Property;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * Gravity-Mod-only orientation helpers for Portal Mod's gel blocks, the counterpart of
 * {@link PortalModPortalHelper}.
 *
 * <p>Each helper re-expresses a vanilla-up assumption relative to the given gravity direction. At
 * {@link EnumGravityDirection#DOWN} relative-up is world-up, so the helpers reduce to the plain
 * world-frame expressions.
 */
public final class PortalModGelHelper {

    private PortalModGelHelper() {
    }

    /**
     * Tiny relative-up-ward offset used only by {@link #blockAtContactSurface} to nudge the probe
     * point off the entity's position, negligible against cell sizes.
     */
    private static final double SURFACE_PROBE = 1.0e-4;

    /**
     * The world-space vector of relative "up" under the given gravity direction.
     */
    public static Vector3d relativeUp(EnumGravityDirection direction) {
        // The (0, 1, 0) input is relative up; the result is that axis in world coordinates.
        double[] world = direction.adjustXYZValues(0.0D, 1.0D, 0.0D);
        return new Vector3d(world[0], world[1], world[2]);
    }

    /**
     * The relative height (along {@link #relativeUp}) of a world-space point. At DOWN this is just
     * the world Y coordinate.
     */
    public static double relativeHeight(EnumGravityDirection direction, double worldX, double worldY, double worldZ) {
        Vector3d up = PortalModGelHelper.relativeUp(direction);
        // Dot product with relative up. If relative up were (0, -1, 0), a point at world Y 64.5
        // would give -64.5.
        return up.field_72450_a * worldX + up.field_72448_b * worldY + up.field_72449_c * worldZ;
    }

    public static double relativeHeight(EnumGravityDirection direction, Vector3d worldPoint) {
        return PortalModGelHelper.relativeHeight(direction, worldPoint.field_72450_a, worldPoint.field_72448_b,
                worldPoint.field_72449_c);
    }

    /**
     * The relative-up floor plane coordinate of a cell, in the scale {@link #relativeHeight}
     * measures from: axes whose relative-up component is negative put the floor at the cell's far
     * (max) face, so their coordinates negate. At DOWN this is just the cell's Y coordinate.
     */
    public static double blockRelativeFloor(EnumGravityDirection direction, BlockPos cell) {
        Vector3d up = PortalModGelHelper.relativeUp(direction);
        // The first non-zero component decides the axis, so relative up is expected to lie along a
        // single world axis.
        if (up.field_72450_a != 0.0D) {
            return up.field_72450_a > 0.0D ? cell.func_177958_n() : -(cell.func_177958_n() + 1);
        }
        else if (up.field_72448_b != 0.0D) {
            // For up (0, -1, 0) and cell Y 10 this gives -11. The cell's points then have relative
            // heights in (-11, -10], the same scale relativeHeight produces.
            return up.field_72448_b > 0.0D ? cell.func_177956_o() : -(cell.func_177956_o() + 1);
        }
        else {
            return up.field_72449_c > 0.0D ? cell.func_177952_p() : -(cell.func_177952_p() + 1);
        }
    }

    /**
     * The fractional part of the entity position's relative height, i.e. how far above the relative
     * floor of its cell it sits.
     */
    public static double heightWithinBlock(EnumGravityDirection direction, Entity entity) {
        double height = PortalModGelHelper.relativeHeight(direction, entity.func_213303_ch());
        // Math.floor keeps the result in [0, 1) for negative heights too: -10.25 floors to -11,
        // giving 0.75.
        return height - Math.floor(height);
    }

    /**
     * Rotate a face given in the relative frame into the world frame of the given gravity direction.
     */
    public static Direction remapFace(EnumGravityDirection direction, Direction relativeFace) {
        // The face normal is rotated as a vector, and the result is snapped back to the nearest
        // Direction.
        Vector3i relativeNormal = relativeFace.func_176730_m();
        double[] world = direction.adjustXYZValues(relativeNormal.func_177958_n(), relativeNormal.func_177956_o(),
                relativeNormal.func_177952_p());
        return Direction.func_210769_a(world[0], world[1], world[2]);
    }

    /**
     * The face-boolean property matching {@code relativeProperty}'s face after {@link #remapFace}, or
     * {@code null} if the property is not one of the six face properties.
     */
    @Nullable
    public static BooleanProperty remapFaceProperty(EnumGravityDirection direction, Property<?> relativeProperty) {
        // Any property other than the six face booleans yields null here.
        Direction relativeFace = PortalModGelHelper.faceOf(relativeProperty);
        if (relativeFace == null) {
            return null;
        }
        return PortalModGelHelper.facePropertyOf(PortalModGelHelper.remapFace(direction, relativeFace));
    }

    @Nullable
    private static Direction faceOf(Property<?> property) {
        // Properties are compared by identity, so only these exact shared constants match.
        if (property == BlockStateProperties.field_208150_C) {
            return Direction.DOWN;
        }
        if (property == BlockStateProperties.field_208149_B) {
            return Direction.UP;
        }
        if (property == BlockStateProperties.field_208151_D) {
            return Direction.NORTH;
        }
        if (property == BlockStateProperties.field_208153_F) {
            return Direction.SOUTH;
        }
        if (property == BlockStateProperties.field_208154_G) {
            return Direction.WEST;
        }
        if (property == BlockStateProperties.field_208152_E) {
            return Direction.EAST;
        }
        return null;
    }

    private static BooleanProperty facePropertyOf(Direction face) {
        switch (face) {
            case DOWN:
                return BlockStateProperties.field_208150_C;
            case UP:
                return BlockStateProperties.field_208149_B;
            case NORTH:
                return BlockStateProperties.field_208151_D;
            case SOUTH:
                return BlockStateProperties.field_208153_F;
            case WEST:
                return BlockStateProperties.field_208154_G;
            // EAST falls through to the default. This mapping and faceOf must stay inverses so
            // that remapFaceProperty round-trips.
            default:
                return BlockStateProperties.field_208152_E;
        }
    }

    /**
     * The block cell containing the entity's position nudged by {@link #SURFACE_PROBE} along the
     * entity's relative-up.
     */
    public static BlockPos blockAtContactSurface(EnumGravityDirection direction, Entity entity) {
        // With up -Y, an entity at Y 65.0 probes 64.9999 and lands in cell 64, its own cell, not
        // the block it rests against. With up +Y at 64.0 it probes 64.0001 and lands in cell 64.
        Vector3d probe = entity.func_213303_ch()
                .func_178787_e(PortalModGelHelper.relativeUp(direction).func_186678_a(SURFACE_PROBE));
        return new BlockPos(probe);
    }

    /**
     * Remove the relative-up component of a world-space vector, keeping the part within the relative
     * horizontal plane. At DOWN this is the plain {@code y = 0} projection.
     */
    public static Vector3d flattenToRelativeHorizontal(EnumGravityDirection direction, Vector3d worldVec) {
        // The vector is rotated into the relative frame, its relative Y is zeroed, and it is
        // rotated back.
        Vector3d relative = direction.inverseAdjustVec(worldVec);
        return direction.adjustVec(relative.func_216372_d(1.0D, 0.0D, 1.0D));
    }

    /**
     * The gravity-adjusted bounding-box center in world coordinates.
     */
    public static Vector3d boundingBoxCenter(EnumGravityDirection direction, Entity entity) {
        // The box is built around the origin from width and height, then moved to the entity's
        // position before its center is taken.
        return direction.getGravityAdjustedAABB(entity.func_213311_cf(), entity.func_213302_cg())
                .func_72317_d(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_())
                .func_189972_c();
    }

    /** The entity's gravity-adjusted AABB extent along one world axis. */
    public static double extentAlong(EnumGravityDirection direction, Entity entity, Direction.Axis axis) {
        AxisAlignedBB box = direction.getGravityAdjustedAABB(entity.func_213311_cf(), entity.func_213302_cg());
        switch (axis) {
            case X:
                return box.func_216364_b();
            case Y:
                return box.func_216360_c();
            // Z is the only remaining axis.
            default:
                return box.func_216362_d();
        }
    }
}
