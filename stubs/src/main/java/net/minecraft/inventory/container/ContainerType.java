// Stand-in for Minecraft's net.minecraft.inventory.container.ContainerType: only what GravityMod calls.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.common.extensions.IForgeContainerType;
import net.minecraftforge.fml.network.IContainerFactory;

/** A menu type with the factory that makes its menus. */
public class ContainerType<T extends Container> implements IForgeContainerType<T> {
    private final IFactory<T> factory;

    public ContainerType(IFactory<T> factory) {
        this.factory = factory;
    }

    /** Forge: create with the extra data the server wrote when opening the menu. */
    @Override
    public T create(int windowId, PlayerInventory inventory, PacketBuffer extraData) {
        if (this.factory instanceof IContainerFactory) {
            return ((IContainerFactory<T>) this.factory).create(windowId, inventory, extraData);
        }
        return this.factory.create(windowId, inventory);
    }

    public interface IFactory<T extends Container> {
        T create(int windowId, PlayerInventory inventory);
    }
}
