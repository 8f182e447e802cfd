package uk.co.fenvevio.gravitymod.api;

import net.minecraft.util.Direction;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

/**
 * The six gravity directions. Each one maps gravity-relative coordinates (x, y, z), where +y is
 * the entity's "up", onto world coordinates by a proper rotation with entries 0 and +-1 only.
 * DOWN is the identity.
 */
public enum EnumGravityDirection implements IStringSerializable {
    UP("up", Direction.UP, new float[]{0F, 0F, 180F}),
    DOWN("down", Direction.DOWN, new float[]{0F, 0F, 0F}),
    NORTH("north", Direction.NORTH, new float[]{90F, 0F, 0F}),
    SOUTH("south", Direction.SOUTH, new float[]{-90F, 0F, 0F}),
    EAST("east", Direction.EAST, new float[]{0F, 0F, 90F}),
    WEST("west", Direction.WEST, new float[]{0F, 0F, -90F});

    /**
     * Yaw added when the gravity turns from the row's direction to the column's, in ordinal
     * order, so that the first frame of the transition matches the old pose.
     */
    private static final float[][] YAW_CORRECTIONS = {
            {0F, 0F, 180F, 180F, 0F, 0F},
            {0F, 0F, 0F, 0F, 0F, 0F},
            {180F, 0F, 0F, 0F, 90F, -90F},
            {180F, 0F, 0F, 0F, -90F, 90F},
            {0F, 0F, -90F, 90F, 0F, 0F},
            {0F, 0F, 90F, -90F, 0F, 0F}
    };

    private final String name;
    private final Direction facing;
    private final float[] cameraRollDegrees;

    EnumGravityDirection(String name, Direction facing, float[] cameraRollDegrees) {
        this.name = name;
        this.facing = facing;
        this.cameraRollDegrees = cameraRollDegrees;
    }

    @Override
    public String func_176610_l() {
        return this.name;
    }

    /** The direction with that ordinal, or DOWN when it is out of range. */
    public static EnumGravityDirection getSafeDirectionFromOrdinal(int ordinal) {
        EnumGravityDirection[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DOWN;
    }

    public static float getYawCorrection(EnumGravityDirection from, EnumGravityDirection to) {
        return YAW_CORRECTIONS[from.ordinal()][to.ordinal()];
    }

    /** Maps gravity-relative (x, y, z) to world coordinates. */
    public double[] adjustXYZValues(double x, double y, double z) {
        switch (this) {
            case UP:
                return new double[]{negate(x), negate(y), z};
            case NORTH:
                return new double[]{x, negate(z), y};
            case SOUTH:
                return new double[]{x, z, negate(y)};
            case EAST:
                return new double[]{negate(y), x, z};
            case WEST:
                return new double[]{y, negate(x), z};
            default:
                return new double[]{x, y, z};
        }
    }

    public Vector3d adjustVec(Vector3d vec) {
        double[] adjusted = this.adjustXYZValues(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
        return new Vector3d(adjusted[0], adjusted[1], adjusted[2]);
    }

    /** The exact inverse of {@link #adjustVec}: world coordinates to gravity-relative ones. */
    public Vector3d inverseAdjustVec(Vector3d vec) {
        switch (this) {
            case NORTH:
                return SOUTH.adjustVec(vec);
            case SOUTH:
                return NORTH.adjustVec(vec);
            case EAST:
                return WEST.adjustVec(vec);
            case WEST:
                return EAST.adjustVec(vec);
            default:
                // DOWN and UP are their own inverses
                return this.adjustVec(vec);
        }
    }

    public EnumGravityDirection getOpposite() {
        switch (this) {
            case UP:
                return DOWN;
            case DOWN:
                return UP;
            case NORTH:
                return SOUTH;
            case SOUTH:
                return NORTH;
            case EAST:
                return WEST;
            default:
                return EAST;
        }
    }

    /** The direction whose pull points along this direction's relative up. */
    public EnumGravityDirection getRelativeUp() {
        return this.getOpposite();
    }

    /** The world direction that gravity pulls toward. */
    public Direction getFacingEquivalent() {
        return this.facing;
    }

    /**
     * The box of an entity of that size relative to its position, which is the relative bottom
     * centre: the image of [-w/2, w/2] x [0, h] x [-w/2, w/2].
     */
    public AxisAlignedBB getGravityAdjustedAABB(float width, float height) {
        double halfWidth = width / 2D;
        double[] min = this.adjustXYZValues(-halfWidth, 0, -halfWidth);
        double[] max = this.adjustXYZValues(halfWidth, height, halfWidth);
        return new AxisAlignedBB(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    /** The centre of the box's face on the pull side: the inverse of {@link #getGravityAdjustedAABB}. */
    public Vector3d getAnchorPosition(AxisAlignedBB box) {
        double[] pull = this.adjustXYZValues(0, -1, 0);
        return new Vector3d(
                anchor(box.field_72340_a, box.field_72336_d, pull[0]),
                anchor(box.field_72338_b, box.field_72337_e, pull[1]),
                anchor(box.field_72339_c, box.field_72334_f, pull[2]));
    }

    /** X, Y and Z rotations in degrees, applied in that order, that equal {@link #adjustXYZValues}. */
    public float[] getCameraRollDegrees() {
        return this.cameraRollDegrees.clone();
    }

    private static double anchor(double min, double max, double pull) {
        if (pull < 0) {
            return min;
        }
        return pull > 0 ? max : (min + max) / 2D;
    }

    /** Negation that never turns 0.0 into -0.0. */
    private static double negate(double value) {
        return 0D - value;
    }
}
