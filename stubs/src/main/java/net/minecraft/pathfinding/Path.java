// Stand-in for Minecraft's net.minecraft.pathfinding.Path: only what GravityMod calls.
package net.minecraft.pathfinding;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

/** A list of path points and the index of the next one to reach. */
public class Path {
    private final List<PathPoint> field_75884_a;
    private int field_75882_b;

    public Path(List<PathPoint> points) {
        this.field_75884_a = points;
    }

    public void func_75875_a() {
        this.field_75882_b++;
    }

    public boolean func_75879_b() {
        return this.field_75882_b >= this.field_75884_a.size();
    }

    public int func_75874_d() {
        return this.field_75884_a.size();
    }

    public int func_75873_e() {
        return this.field_75882_b;
    }

    public PathPoint func_237225_h_() {
        return this.field_75884_a.get(this.field_75882_b);
    }

    public BlockPos func_242947_d(int index) {
        PathPoint point = this.field_75884_a.get(index);
        return new BlockPos(point.field_75839_a, point.field_75837_b, point.field_75838_c);
    }

    public BlockPos func_242948_g() {
        return this.func_242947_d(this.field_75882_b);
    }

    /** Where {@code entity} stands on the next point: the cell corner plus half its footprint. */
    public Vector3d func_75878_a(Entity entity) {
        PathPoint point = this.field_75884_a.get(this.field_75882_b);
        double centring = (int) (entity.func_213311_cf() + 1.0F) * 0.5D;
        return new Vector3d(point.field_75839_a + centring, point.field_75837_b, point.field_75838_c + centring);
    }
}
