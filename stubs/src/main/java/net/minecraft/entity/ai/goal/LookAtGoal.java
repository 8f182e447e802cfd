// Stand-in for Minecraft's net.minecraft.entity.ai.goal.LookAtGoal: only what GravityMod calls.
package net.minecraft.entity.ai.goal;

import net.minecraft.entity.Entity;

public class LookAtGoal extends Goal {
    /** The entity looked at. */
    protected Entity field_75334_a;
}
