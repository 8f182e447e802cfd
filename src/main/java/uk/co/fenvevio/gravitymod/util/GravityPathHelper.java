package uk.co.fenvevio.gravitymod.util;

import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/** Converts between gravity-relative pathing space and world space. */
public final class GravityPathHelper
{
    private GravityPathHelper()
    {
    }

    /** Converts a relative path grid cell from gravity-relative space into a world-space block position. */
    public static BlockPos toWorldBlock(EnumGravityDirection direction, int relX, int relY, int relZ)
    {
        // The cell centre is rotated, not its corner. Under a rotation that negates an axis,
        // corner 0 maps to 0, but the cell is -1; centre 0.5 maps to -0.5, which floors to -1.
        Vector3d centre = direction.adjustVec(new Vector3d(relX + 0.5d, relY + 0.5d, relZ + 0.5d));
        return new BlockPos(MathHelper.func_76128_c(centre.field_72450_a), MathHelper.func_76128_c(centre.field_72448_b), MathHelper.func_76128_c(centre.field_72449_c));
    }

    /** Converts an integer world-space block coordinate into gravity-relative path space. */
    public static BlockPos toRelativeBlock(EnumGravityDirection direction, int x, int y, int z)
    {
        // This uses the same centre-then-floor rule as toWorldBlock, so the two conversions map
        // whole cells onto each other.
        Vector3d centre = direction.inverseAdjustVec(new Vector3d(x + 0.5d, y + 0.5d, z + 0.5d));
        return new BlockPos(MathHelper.func_76128_c(centre.field_72450_a), MathHelper.func_76128_c(centre.field_72448_b), MathHelper.func_76128_c(centre.field_72449_c));
    }

    /** Converts a world-space block position into gravity-relative path space. */
    public static BlockPos toRelativeBlock(EnumGravityDirection direction, BlockPos pos)
    {
        return toRelativeBlock(direction, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** Converts an arbitrary world-space point into the relative grid cell containing it. */
    public static BlockPos toRelativeCell(EnumGravityDirection direction, Vector3d worldPoint)
    {
        // There is no +0.5 here, because an arbitrary point already lies inside its cell.
        Vector3d relative = direction.inverseAdjustVec(worldPoint);
        return new BlockPos(MathHelper.func_76128_c(relative.field_72450_a), MathHelper.func_76128_c(relative.field_72448_b), MathHelper.func_76128_c(relative.field_72449_c));
    }

    /** Converts a relative-space axis-aligned box to normalized world-space bounds. */
    public static AxisAlignedBB toWorldBox(EnumGravityDirection direction, AxisAlignedBB relative)
    {
        Vector3d a = direction.adjustVec(new Vector3d(relative.field_72340_a, relative.field_72338_b, relative.field_72339_c));
        Vector3d b = direction.adjustVec(new Vector3d(relative.field_72336_d, relative.field_72337_e, relative.field_72334_f));
        // Rotation can swap which corner is the minimum, so each axis is re-sorted.
        return new AxisAlignedBB(
                Math.min(a.field_72450_a, b.field_72450_a), Math.min(a.field_72448_b, b.field_72448_b), Math.min(a.field_72449_c, b.field_72449_c),
                Math.max(a.field_72450_a, b.field_72450_a), Math.max(a.field_72448_b, b.field_72448_b), Math.max(a.field_72449_c, b.field_72449_c));
    }

    /** Measures how high a block's shape rises along the entity's relative up axis. Empty collision has no floor. */
    public static double relativeUpExtent(EnumGravityDirection direction, VoxelShape shape)
    {
        if (shape.func_197766_b())
        {
            return 0.0d;
        }
        // The up vector has exactly one non-zero component; whichever one it is picks the axis.
        double[] up = direction.adjustXYZValues(0, 1, 0);
        if (up[0] != 0.0d)
        {
            // When up points along the negative axis, the height is measured from the shape's far
            // side. A shape spanning 0 to 0.5 then reaches 1 - 0 = 1.
            return up[0] > 0.0d ? shape.func_197758_c(Direction.Axis.X) : 1.0d - shape.func_197762_b(Direction.Axis.X);
        }
        if (up[1] != 0.0d)
        {
            return up[1] > 0.0d ? shape.func_197758_c(Direction.Axis.Y) : 1.0d - shape.func_197762_b(Direction.Axis.Y);
        }
        return up[2] > 0.0d ? shape.func_197758_c(Direction.Axis.Z) : 1.0d - shape.func_197762_b(Direction.Axis.Z);
    }

    /** Returns the relative-space floor level of the block immediately below a relative path grid cell. */
    public static double relativeFloorLevel(IBlockReader reader, EnumGravityDirection direction, int relX, int relY, int relZ)
    {
        BlockPos below = toWorldBlock(direction, relX, relY - 1, relZ);
        VoxelShape shape = reader.func_180495_p(below).func_196952_d(reader, below);
        // The floor is the base of the block below plus its upward extent. With relY 5, a full
        // block gives 5.0 and an empty shape gives 4.0.
        return (relY - 1) + relativeUpExtent(direction, shape);
    }
}
