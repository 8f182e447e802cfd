// Stand-in for Minecraft's net.minecraft.pathfinding.PathPoint: only what GravityMod calls.
package net.minecraft.pathfinding;

/** One cell of a path. */
public class PathPoint {
    public final int field_75839_a;
    public final int field_75837_b;
    public final int field_75838_c;
    /** Whether the search has closed this node. */
    public boolean field_75842_i;
    /** Cost of entering the cell. */
    public float field_186286_l;
    public PathNodeType field_186287_m = PathNodeType.BLOCKED;

    public PathPoint(int x, int y, int z) {
        this.field_75839_a = x;
        this.field_75837_b = y;
        this.field_75838_c = z;
    }
}
