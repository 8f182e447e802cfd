// Stand-in for Minecraft's net.minecraft.world.DimensionType: only what GravityMod calls.
package net.minecraft.world;

public class DimensionType {
    private final boolean hasSkyLight;

    public DimensionType(boolean hasSkyLight) {
        this.hasSkyLight = hasSkyLight;
    }

    /** hasSkyLight. */
    public boolean func_218272_d() {
        return this.hasSkyLight;
    }
}
