// Stand-in for Minecraft's net.minecraft.pathfinding.NodeProcessor: only what GravityMod calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

/** Decides what path cells hold for a mob; no search runs here. */
public abstract class NodeProcessor {
    /** The world searched. */
    protected World field_176169_a;
    /** The mob the path is for. */
    protected MobEntity field_186326_b;
    protected int field_176168_c;
    protected int field_176165_d;
    protected int field_176166_e;

    /** The point for a cell, new each time. */
    protected PathPoint func_176159_a(int x, int y, int z) {
        return new PathPoint(x, y, z);
    }

    public abstract PathNodeType func_186330_a(IBlockReader reader, int x, int y, int z);

    public abstract PathNodeType func_186319_a(IBlockReader reader, int x, int y, int z, MobEntity mob,
            int xSize, int ySize, int zSize, boolean canBreakDoors, boolean canEnterDoors);

    /** Whether the mob may walk through open doors: no. */
    public boolean func_186323_c() {
        return false;
    }

    /** Whether the mob may open doors: no. */
    public boolean func_186324_d() {
        return false;
    }

    /** Whether the mob may swim: no. */
    public boolean func_186322_e() {
        return false;
    }
}
