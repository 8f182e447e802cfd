// Stand-in for Minecraft's net.minecraft.item.ItemGroup: only what GravityMod calls.
package net.minecraft.item;

/** A creative tab: its label and icon. */
public abstract class ItemGroup {
    public ItemGroup(String label) {
    }

    /** createIcon. */
    public abstract ItemStack func_78016_d();
}
