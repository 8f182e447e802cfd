// Stand-in for Minecraft's net.minecraft.item.ItemGroup: only what GravityMod calls.
package net.minecraft.item;

/** A creative tab: its label and icon. */
public abstract class ItemGroup {
    private final String label;

    public ItemGroup(String label) {
        this.label = label;
    }

    /** createIcon. */
    public abstract ItemStack func_78016_d();
}
