// Stand-in for Minecraft's net.minecraft.pathfinding.GroundPathNavigator: only what GravityMod calls.
package net.minecraft.pathfinding;

import net.minecraft.entity.MobEntity;
import net.minecraft.world.World;

/** The navigator of walking mobs. */
public class GroundPathNavigator extends PathNavigator {
    public GroundPathNavigator(MobEntity mob, World world) {
        super(mob, world);
    }
}
