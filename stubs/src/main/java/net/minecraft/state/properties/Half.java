// Stand-in for Minecraft's net.minecraft.state.properties.Half: only what GravityMod calls.
package net.minecraft.state.properties;

public enum Half implements net.minecraft.util.IStringSerializable {
    TOP, BOTTOM;

    @Override
    public String func_176610_l() {
        return this == TOP ? "top" : "bottom";
    }
}
