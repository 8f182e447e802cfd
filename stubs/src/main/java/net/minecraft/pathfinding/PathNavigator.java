// Stand-in for Minecraft's net.minecraft.pathfinding.PathNavigator: only what GravityMod calls.
package net.minecraft.pathfinding;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A mob's navigator: holds a path; finds none and follows none. */
public abstract class PathNavigator {
    protected final MobEntity field_75515_a;
    protected final World field_75513_b;
    @Nullable
    protected Path field_75514_c;
    protected double field_75511_d;
    protected int field_75510_g;
    protected float field_188561_o = 0.5F;
    protected boolean field_188562_p;

    public PathNavigator(MobEntity mob, World world) {
        this.field_75515_a = mob;
        this.field_75513_b = world;
    }

    /** No path is searched: null. */
    @Nullable
    protected Path func_225464_a(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        return null;
    }

    public void func_188554_j() {
        this.field_188562_p = false;
    }

    public boolean func_75500_f() {
        return this.field_75514_c == null || this.field_75514_c.func_75879_b();
    }

    /** Where the mob stands, as the path sees it. */
    protected Vector3d func_75502_i() {
        return this.field_75515_a.func_213303_ch();
    }

    protected boolean func_75485_k() {
        return this.field_75515_a.func_233570_aj_();
    }

    protected boolean func_212238_t() {
        return this.field_75515_a.func_70090_H() || this.field_75515_a.func_180799_ab();
    }

    /** Following the path is not modelled. */
    protected void func_75508_h() {
    }

    /** Getting stuck is not modelled. */
    protected void func_179677_a(Vector3d position) {
    }
}
