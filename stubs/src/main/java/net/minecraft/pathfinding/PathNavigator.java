// Stand-in for Minecraft's net.minecraft.pathfinding.PathNavigator: only what GravityMod calls.
package net.minecraft.pathfinding;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.entity.MobEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** A mob's navigator: holds a path; finds none and follows none. */
public abstract class PathNavigator {
    protected final MobEntity field_75515_a;
    protected final World field_75513_b;
    @Nullable
    protected Path field_75514_c;

    public PathNavigator(MobEntity mob, World world) {
        this.field_75515_a = mob;
        this.field_75513_b = world;
    }

    /** No path is searched: null. */
    @Nullable
    protected Path func_225464_a(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, int accuracy) {
        return null;
    }

    protected boolean func_212238_t() {
        return this.field_75515_a.func_70090_H() || this.field_75515_a.func_180799_ab();
    }
}
