// Stand-in for Forge's net.minecraftforge.common.extensions.IForgeContainerType: only what GravityMod calls.
package net.minecraftforge.common.extensions;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.IContainerFactory;

/** Forge's additions to ContainerType (which implements this). */
public interface IForgeContainerType<T> {
    /** A container type whose client-side factory reads the menu's extra data. */
    static <T extends Container> ContainerType<T> create(IContainerFactory<T> factory) {
        return new ContainerType<>(factory);
    }

    /** Makes the client-side container, reading the extra data when the factory takes it. */
    T create(int windowId, PlayerInventory playerInv, PacketBuffer extraData);
}
