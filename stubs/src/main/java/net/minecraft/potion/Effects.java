// Stand-in for Minecraft's net.minecraft.potion.Effects: only what GravityMod calls.
package net.minecraft.potion;

public class Effects {
    /** Dolphin's grace. */
    public static final Effect field_206827_D = new Effect("dolphins_grace");
}
