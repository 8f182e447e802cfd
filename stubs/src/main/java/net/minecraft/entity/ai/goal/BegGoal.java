// Stand-in for Minecraft's net.minecraft.entity.ai.goal.BegGoal: only what GravityMod calls.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.player.PlayerEntity;

public class BegGoal extends Goal {
    /** The player being begged at. */
    private PlayerEntity field_75385_b;
}
