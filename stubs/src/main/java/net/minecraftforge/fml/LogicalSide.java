// Stand-in for Forge's net.minecraftforge.fml.LogicalSide: only what GravityMod calls.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
