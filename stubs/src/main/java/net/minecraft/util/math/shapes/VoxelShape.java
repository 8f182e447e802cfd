// Stand-in for Minecraft's net.minecraft.util.math.shapes.VoxelShape: only what GravityMod calls.
package net.minecraft.util.math.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;

/** A plain shape: the union of a list of boxes. Build it with {@link VoxelShapes}. */
public class VoxelShape {
    private final List<AxisAlignedBB> boxes;

    public VoxelShape(List<AxisAlignedBB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public boolean func_197766_b() {
        return this.boxes.isEmpty();
    }

    /** The box around all the shape's boxes; an empty shape has none and throws. */
    public AxisAlignedBB func_197752_a() {
        if (this.boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        AxisAlignedBB bounds = this.boxes.get(0);
        for (AxisAlignedBB box : this.boxes) {
            bounds = bounds.func_111270_a(box);
        }
        return bounds;
    }

    public List<AxisAlignedBB> func_197756_d() {
        return this.boxes;
    }

    /** The lowest coordinate along the axis (positive infinity when empty). */
    public double func_197762_b(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AxisAlignedBB box : this.boxes) {
            min = Math.min(min, box.func_197745_a(axis));
        }
        return min;
    }

    /** The highest coordinate along the axis (negative infinity when empty). */
    public double func_197758_c(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AxisAlignedBB box : this.boxes) {
            max = Math.max(max, box.func_197742_b(axis));
        }
        return max;
    }

    @Override
    public String toString() {
        return "VoxelShape" + this.boxes;
    }
}
