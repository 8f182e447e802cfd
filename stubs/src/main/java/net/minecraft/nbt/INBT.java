// Stand-in for Minecraft's net.minecraft.nbt.INBT: only what GravityMod calls.
package net.minecraft.nbt;

public interface INBT {
    /** Type id as the game numbers tags: 1 byte, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte func_74732_a();
}
