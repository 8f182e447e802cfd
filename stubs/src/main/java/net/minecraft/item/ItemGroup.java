// Stand-in for Minecraft's net.minecraft.item.ItemGroup: only what GravityMod calls.
package net.minecraft.item;

/** A creative tab: its label and icon. */
public abstract class ItemGroup {
    private final String label;
    private ItemStack icon;

    public ItemGroup(String label) {
        this.label = label;
    }

    /** getPath: the label. */
    public String func_200300_c() {
        return this.label;
    }

    /** createIcon. */
    public abstract ItemStack func_78016_d();

    /** getIcon: made once, on first request. */
    public ItemStack func_151244_d() {
        if (this.icon == null) {
            this.icon = this.func_78016_d();
        }
        return this.icon;
    }
}
