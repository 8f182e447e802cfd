// Stand-in for Minecraft's net.minecraft.entity.ai.goal.BegGoal: only what GravityMod calls.
package net.minecraft.entity.ai.goal;

public class BegGoal extends Goal {
}
