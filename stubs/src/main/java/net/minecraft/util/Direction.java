// Stand-in for Minecraft's net.minecraft.util.Direction: only what GravityMod calls.
package net.minecraft.util;

import net.minecraft.util.math.vector.Vector3i;

/** The six block faces, in the game's order. */
public enum Direction implements IStringSerializable {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vector3i(0, -1, 0)),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vector3i(0, 1, 0)),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vector3i(0, 0, -1)),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vector3i(0, 0, 1)),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vector3i(-1, 0, 0)),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vector3i(1, 0, 0));

    private static final Direction[] BY_HORIZONTAL_INDEX = {SOUTH, WEST, NORTH, EAST};

    private final int index;
    private final int opposite;
    private final int horizontalIndex;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vector3i directionVec;

    Direction(int index, int opposite, int horizontalIndex, String name, AxisDirection axisDirection, Axis axis,
            Vector3i directionVec) {
        this.index = index;
        this.opposite = opposite;
        this.horizontalIndex = horizontalIndex;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.directionVec = directionVec;
    }

    public static Direction func_82600_a(int index) {
        return values()[Math.abs(index % 6)];
    }

    public static Direction func_176731_b(int horizontalIndex) {
        return BY_HORIZONTAL_INDEX[Math.abs(horizontalIndex % 4)];
    }

    /** The horizontal direction a yaw angle in degrees faces. */
    public static Direction func_176733_a(double angle) {
        return func_176731_b((int) Math.floor(angle / 90.0D + 0.5D) & 3);
    }

    /** The direction whose unit vector best matches the given vector (NORTH for a zero vector). */
    public static Direction func_210769_a(double x, double y, double z) {
        return func_176737_a((float) x, (float) y, (float) z);
    }

    public static Direction func_176737_a(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.directionVec.func_177958_n() + y * d.directionVec.func_177956_o()
                    + z * d.directionVec.func_177952_p();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction func_211699_a(Axis axis, AxisDirection axisDirection) {
        for (Direction d : values()) {
            if (d.axis == axis && d.axisDirection == axisDirection) {
                return d;
            }
        }
        throw new IllegalArgumentException("No such direction: " + axis + " " + axisDirection);
    }

    public Direction func_176734_d() {
        return func_82600_a(this.opposite);
    }

    public Axis func_176740_k() {
        return this.axis;
    }

    public AxisDirection func_176743_c() {
        return this.axisDirection;
    }

    public Vector3i func_176730_m() {
        return this.directionVec;
    }

    public int func_82601_c() {
        return this.directionVec.func_177958_n();
    }

    public int func_96559_d() {
        return this.directionVec.func_177956_o();
    }

    public int func_82599_e() {
        return this.directionVec.func_177952_p();
    }

    @Override
    public String func_176610_l() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /** The three coordinate axes. */
    public enum Axis implements IStringSerializable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean func_176722_c() {
            return this != Y;
        }

        /** Picks this axis' coordinate out of the three. */
        public double func_196052_a(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        @Override
        public String func_176610_l() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /** The sign of a direction along its axis. */
    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final String description;

        /**
         * The offset argument is dropped, while the game's AxisDirection stores it and returns it
         * from getOffset.
         */
        AxisDirection(int offset, String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return this.description;
        }
    }
}
