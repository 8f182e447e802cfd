// Stand-in for Minecraft's net.minecraft.inventory.container.INamedContainerProvider: only what GravityMod calls.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.util.text.ITextComponent;

public interface INamedContainerProvider {
    /** getDisplayName. */
    ITextComponent func_145748_c_();

    /** createMenu (from IContainerProvider). */
    Container createMenu(int windowId, PlayerInventory inventory, PlayerEntity player);
}
