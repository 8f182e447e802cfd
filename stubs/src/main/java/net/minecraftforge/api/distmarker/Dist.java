// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: only what GravityMod calls.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
