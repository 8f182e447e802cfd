/*
 * Registers every item of the mod with a DeferredRegister in the gravitymod namespace and places
 * them in one creative tab. There are twelve directional gravity changers, one single-target and
 * one area variant per direction, all built through a shared helper. There are also a strength
 * adjuster, a block item for the field creator and the gravity gun. Entries stay suppliers until
 * register(IEventBus) attaches the register to the mod event bus, after which each RegistryObject
 * can be resolved.
 */
package uk.co.fenvevio.gravitymod.item;

import javax.annotation.Nonnull;

import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.block.ModBlocks;
import uk.co.fenvevio.gravitymod.client.GravityGunItemRenderer;

/**
 * Item registry for the mod, backed by a {@link DeferredRegister} in the mod's namespace.
 */
public final class ModItems {

	/**
	 * Declared before the RegistryObject fields because their initializers call ITEMS.register
	 * during class initialization; placed below them, it would still be null at that point.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "gravitymod");

	/** The creative-mode tab; its icon is the upward gravity changer. */
	public static final ItemGroup GRAVITY_TAB = new ItemGroup("gravitymod") {
		@Nonnull
		@Override
		public ItemStack func_78016_d() {
			// The icon is looked up only when this method runs, so the tab can be declared above
			// GRAVITY_CHANGER_UP without reading that field during class initialization.
			return new ItemStack(GRAVITY_CHANGER_UP.get());
		}
	};

	// ---- Gravity changer items ----
	public static final RegistryObject<Item> GRAVITY_CHANGER_UP = register("gravity_changer_up", EnumGravityDirection.UP, false);
	/**
	 * Each changer differs only in direction and the aoe flag; the helper fixes the tab.
	 */
	public static final RegistryObject<Item> GRAVITY_CHANGER_DOWN = register("gravity_changer_down", EnumGravityDirection.DOWN, false);
	public static final RegistryObject<Item> GRAVITY_CHANGER_NORTH = register("gravity_changer_north", EnumGravityDirection.NORTH, false);
	public static final RegistryObject<Item> GRAVITY_CHANGER_SOUTH = register("gravity_changer_south", EnumGravityDirection.SOUTH, false);
	public static final RegistryObject<Item> GRAVITY_CHANGER_EAST = register("gravity_changer_east", EnumGravityDirection.EAST, false);
	public static final RegistryObject<Item> GRAVITY_CHANGER_WEST = register("gravity_changer_west", EnumGravityDirection.WEST, false);
	// ---- AoE gravity changer items ----
	public static final RegistryObject<Item> GRAVITY_CHANGER_UP_AOE = register("gravity_changer_up_aoe", EnumGravityDirection.UP, true);
	public static final RegistryObject<Item> GRAVITY_CHANGER_DOWN_AOE = register("gravity_changer_down_aoe", EnumGravityDirection.DOWN, true);
	public static final RegistryObject<Item> GRAVITY_CHANGER_NORTH_AOE = register("gravity_changer_north_aoe", EnumGravityDirection.NORTH, true);
	public static final RegistryObject<Item> GRAVITY_CHANGER_SOUTH_AOE = register("gravity_changer_south_aoe", EnumGravityDirection.SOUTH, true);
	public static final RegistryObject<Item> GRAVITY_CHANGER_EAST_AOE = register("gravity_changer_east_aoe", EnumGravityDirection.EAST, true);
	public static final RegistryObject<Item> GRAVITY_CHANGER_WEST_AOE = register("gravity_changer_west_aoe", EnumGravityDirection.WEST, true);

	// ---- Misc items ----
	public static final RegistryObject<Item> GRAVITY_STRENGTH_ADJUSTER = ITEMS.register("gravity_strength_adjuster",
			() -> new GravityStrengthAdjusterItem(new Item.Properties().func_200916_a(GRAVITY_TAB).func_200917_a(1)));
	/**
	 * The block is read inside the supplier, when the item is created, so the ModBlocks entry must
	 * be registered by then.
	 */
	public static final RegistryObject<Item> GRAVITY_FIELD_CREATOR = ITEMS.register("gravity_field_creator",
			() -> new BlockItem(ModBlocks.GRAVITY_FIELD_CREATOR.get(), new Item.Properties().func_200916_a(GRAVITY_TAB)));
	/**
	 * The renderer is handed over as a supplier of a constructor reference, so building the item
	 * creates no renderer.
	 */
	public static final RegistryObject<Item> GRAVITY_GUN = ITEMS.register("gravity_gun",
			() -> new GravityGunItem(new Item.Properties().func_200916_a(GRAVITY_TAB).func_200917_a(1).setISTER(() -> GravityGunItemRenderer::new)));

	private ModItems() {}

	private static RegistryObject<Item> register(String id, EnumGravityDirection direction, boolean aoe) {
		// Direction and aoe are captured by the lambda, so each supplier builds its changer with
		// its own values.
		return ITEMS.register(id, () -> new GravityChangerItem(direction, aoe, new Item.Properties().func_200916_a(GRAVITY_TAB)));
	}

	/**
	 * Subscribes the deferred items onto the mod event bus.
	 */
	public static void register(IEventBus modEventBus) {
		// Must be called with the mod event bus for any entry above to be created.
		ITEMS.register(modEventBus);
	}
}
