// Stand-in for Minecraft's net.minecraft.entity.ai.goal.Goal: only what GravityMod calls.
package net.minecraft.entity.ai.goal;

/** A mob goal; goals are not run here. */
public abstract class Goal {
}
