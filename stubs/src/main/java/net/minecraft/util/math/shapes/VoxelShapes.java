// Stand-in for Minecraft's net.minecraft.util.math.shapes.VoxelShapes: only what GravityMod calls.
package net.minecraft.util.math.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;

/** Makes and combines {@link VoxelShape}s. */
public final class VoxelShapes {
    private static final double EPSILON = 1.0E-7D;
    private static final VoxelShape EMPTY = new VoxelShape(Collections.<AxisAlignedBB>emptyList());
    private static final VoxelShape FULL_CUBE =
            new VoxelShape(Collections.singletonList(new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private VoxelShapes() {
    }

    public static VoxelShape func_197880_a() {
        return EMPTY;
    }

    public static VoxelShape func_197868_b() {
        return FULL_CUBE;
    }

    /** The shape of one box; a box without volume gives the empty shape. */
    public static VoxelShape func_197881_a(AxisAlignedBB box) {
        // Minecraft returns the empty shape for any side shorter than 1.0E-7; this stub does so
        // only for a side of zero or less, so a thinner sliver still becomes a box here.
        if (box.func_216364_b() <= 0.0D || box.func_216360_c() <= 0.0D || box.func_216362_d() <= 0.0D) {
            return EMPTY;
        }
        return new VoxelShape(Collections.singletonList(box));
    }

    public static VoxelShape func_197873_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return func_197881_a(new AxisAlignedBB(x1, y1, z1, x2, y2, z2));
    }

    /** Whether the combined shape under the function would be non-empty. */
    public static boolean func_197879_c(VoxelShape first, VoxelShape second, IBooleanFunction function) {
        return combineCells(first, second, function, null, true);
    }

    /**
     * How far the box can move along the axis, starting from the wanted offset, before touching any box of the
     * shapes. Only boxes overlapping the moving box across the other two axes and lying ahead of it can stop it.
     */
    public static double func_212437_a(Direction.Axis axis, AxisAlignedBB moving, Stream<VoxelShape> shapes,
            double offset) {
        Direction.Axis[] others = otherAxes(axis);
        Iterator<VoxelShape> it = shapes.iterator();
        while (it.hasNext()) {
            if (Math.abs(offset) < EPSILON) {
                return 0.0D;
            }
            for (AxisAlignedBB box : it.next().func_197756_d()) {
                if (!overlaps(box, moving, others[0]) || !overlaps(box, moving, others[1])) {
                    continue;
                }
                if (offset > 0.0D && box.func_197745_a(axis) >= moving.func_197742_b(axis) - EPSILON) {
                    offset = Math.min(offset, box.func_197745_a(axis) - moving.func_197742_b(axis));
                } else if (offset < 0.0D && box.func_197742_b(axis) <= moving.func_197745_a(axis) + EPSILON) {
                    offset = Math.max(offset, box.func_197742_b(axis) - moving.func_197745_a(axis));
                }
            }
        }
        return offset;
    }

    private static Direction.Axis[] otherAxes(Direction.Axis axis) {
        switch (axis) {
            case X:
                return new Direction.Axis[] {Direction.Axis.Y, Direction.Axis.Z};
            case Y:
                return new Direction.Axis[] {Direction.Axis.X, Direction.Axis.Z};
            default:
                return new Direction.Axis[] {Direction.Axis.X, Direction.Axis.Y};
        }
    }

    private static boolean overlaps(AxisAlignedBB a, AxisAlignedBB b, Direction.Axis axis) {
        return a.func_197745_a(axis) < b.func_197742_b(axis) - EPSILON
                && a.func_197742_b(axis) > b.func_197745_a(axis) + EPSILON;
    }

    /**
     * Splits space along every box edge of both shapes into cells and tests each cell's centre against both
     * shapes. Collects the cells where the function holds; with {@code stopAtFirst}, returns on the first one.
     */
    private static boolean combineCells(VoxelShape first, VoxelShape second, IBooleanFunction function,
            List<AxisAlignedBB> out, boolean stopAtFirst) {
        if (function.func_223234_apply_(false, false)) {
            throw new IllegalArgumentException("A function true outside both shapes makes an infinite shape");
        }
        List<AxisAlignedBB> all = new ArrayList<>(first.func_197756_d());
        all.addAll(second.func_197756_d());
        double[] xs = edges(all, Direction.Axis.X);
        double[] ys = edges(all, Direction.Axis.Y);
        double[] zs = edges(all, Direction.Axis.Z);
        boolean any = false;
        for (int i = 0; i + 1 < xs.length; i++) {
            for (int j = 0; j + 1 < ys.length; j++) {
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) * 0.5D;
                    double cy = (ys[j] + ys[j + 1]) * 0.5D;
                    double cz = (zs[k] + zs[k + 1]) * 0.5D;
                    if (function.func_223234_apply_(contains(first, cx, cy, cz), contains(second, cx, cy, cz))) {
                        if (stopAtFirst) {
                            return true;
                        }
                        any = true;
                        out.add(new AxisAlignedBB(xs[i], ys[j], zs[k], xs[i + 1], ys[j + 1], zs[k + 1]));
                    }
                }
            }
        }
        return any;
    }

    private static double[] edges(List<AxisAlignedBB> boxes, Direction.Axis axis) {
        TreeSet<Double> values = new TreeSet<>();
        for (AxisAlignedBB box : boxes) {
            values.add(box.func_197745_a(axis));
            values.add(box.func_197742_b(axis));
        }
        double[] result = new double[values.size()];
        int n = 0;
        for (Double value : values) {
            result[n++] = value;
        }
        Arrays.sort(result);
        return result;
    }

    private static boolean contains(VoxelShape shape, double x, double y, double z) {
        for (AxisAlignedBB box : shape.func_197756_d()) {
            if (box.func_197744_e(x, y, z)) {
                return true;
            }
        }
        return false;
    }
}
