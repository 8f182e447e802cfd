// Stand-in for Minecraft's net.minecraft.item.ItemStack: only what GravityMod calls.
package net.minecraft.item;

/** An item and a count. */
public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem: null only for the empty stack. */
    public Item func_77973_b() {
        return this.item;
    }

    /** isEmpty. */
    public boolean func_190926_b() {
        return this == field_190927_a || this.item == null || this.count <= 0;
    }

    /** getCount. */
    public int func_190916_E() {
        return this.func_190926_b() ? 0 : this.count;
    }

    /** hasEffect (enchantment glint): no stack is enchanted here. */
    public boolean func_77962_s() {
        return false;
    }

    @Override
    public String toString() {
        return this.func_190916_E() + " " + (this.item == null ? "air" : this.item.toString());
    }
}
