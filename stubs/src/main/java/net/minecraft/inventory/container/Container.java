// Stand-in for Minecraft's net.minecraft.inventory.container.Container: only what GravityMod calls.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;

/** An open menu: its type and window id (the mod's menus have no slots). */
public abstract class Container {
    /** windowId. */
    public final int field_75152_c;
    private final ContainerType<?> type;

    protected Container(ContainerType<?> type, int windowId) {
        this.type = type;
        this.field_75152_c = windowId;
    }

    /** getType. */
    public ContainerType<?> func_216957_a() {
        if (this.type == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.type;
    }

    /** canInteractWith. */
    public abstract boolean func_75145_c(PlayerEntity player);
}
