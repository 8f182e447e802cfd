// Stand-in for Minecraft's net.minecraft.entity.ai.goal.LookAtGoal: only what GravityMod calls.
package net.minecraft.entity.ai.goal;

public class LookAtGoal extends Goal {
}
