// Stand-in for Minecraft's net.minecraft.network.DebugPacketSender: only what GravityMod calls.
package net.minecraft.network;

import net.minecraft.entity.MobEntity;
import net.minecraft.pathfinding.Path;
import net.minecraft.world.World;

/** Debug packets are never sent. */
public class DebugPacketSender {
    public static void func_218803_a(World world, MobEntity mob, Path path, float maxDistanceToWaypoint) {
    }
}
