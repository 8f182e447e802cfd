// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: only what GravityMod calls.
package net.minecraftforge.registries;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block", Block.class);
    public static final IForgeRegistry<Item> ITEMS = make("item", Item.class);
    public static final IForgeRegistry<TileEntityType<?>> TILE_ENTITIES = make("block_entity_type",
            TileEntityType.class);
    public static final IForgeRegistry<ContainerType<?>> CONTAINERS = make("menu", ContainerType.class);

    private static final List<IForgeRegistry<?>> IN_EVENT_ORDER = Collections.unmodifiableList(
            Arrays.<IForgeRegistry<?>>asList(BLOCKS, ITEMS, TILE_ENTITIES, CONTAINERS));

    /**
     * Stand-in only: the registries in the order their {@code RegistryEvent.Register} fires, as Forge:
     * blocks, then items, then the others.
     */
    public static List<IForgeRegistry<?>> inEventOrder() {
        return IN_EVENT_ORDER;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static <T> IForgeRegistry<T> make(String name, Class type) {
        // Each registry starts empty and without a default value, unlike Forge's blocks and items
        // registries, whose default is air.
        return new ForgeRegistry<T>(new ResourceLocation("minecraft", name), (Class<T>) type);
    }
}
