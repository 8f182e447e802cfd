package uk.co.fenvevio.gravitymod.container;

import net.minecraft.inventory.container.ContainerType;
import net.minecraftforge.common.extensions.IForgeContainerType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Container type registry for the mod. {@link IForgeContainerType#create} lets the client-side factory
 * read extra data (here the block position) from the packet buffer.
 */
public final class ModContainers {

	public static final DeferredRegister<ContainerType<?>> CONTAINERS = DeferredRegister.create(ForgeRegistries.CONTAINERS, "gravitymod");

	/**
	 * Through IForgeContainerType.create, GravityFieldCreatorContainer::new resolves to the
	 * PacketBuffer constructor, used on the client.
	 */
	public static final RegistryObject<ContainerType<GravityFieldCreatorContainer>> GRAVITY_FIELD_CREATOR =
			CONTAINERS.register("gravity_field_creator", () -> IForgeContainerType.create(GravityFieldCreatorContainer::new));

	private ModContainers() {}

	/**
	 * Has to be called with the mod event bus, otherwise the container type is never registered.
	 */
	public static void register(IEventBus modEventBus) {
		CONTAINERS.register(modEventBus);
	}
}
