// Stand-in for Minecraft's net.minecraft.potion.Effects: only what GravityMod calls.
package net.minecraft.potion;

public class Effects {
    /** Dolphin's grace. */
    public static final Effect field_206827_D = new Effect("dolphins_grace");
    /** Jump boost. */
    public static final Effect field_76430_j = new Effect("jump_boost");
    /** Levitation. */
    public static final Effect field_188424_y = new Effect("levitation");
    /** Slow falling. */
    public static final Effect field_204839_B = new Effect("slow_falling");
}
