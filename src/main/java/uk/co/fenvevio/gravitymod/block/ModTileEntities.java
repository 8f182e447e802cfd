/*
 * Registers the gravity field creator's tile entity type, built from
 * GravityFieldCreatorTileEntity::new and bound to the block from ModBlocks. The supplier calls
 * ModBlocks.GRAVITY_FIELD_CREATOR.get() only when the registry runs it, so the block must already
 * be registered by then. register attaches this deferred register to the mod event bus.
 */
package uk.co.fenvevio.gravitymod.block;

import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModTileEntities {
    public static final DeferredRegister<TileEntityType<?>> TILE_ENTITIES =
            DeferredRegister.create(ForgeRegistries.TILE_ENTITIES, "gravitymod");

    public static final RegistryObject<TileEntityType<GravityFieldCreatorTileEntity>> GRAVITY_FIELD_CREATOR =
            TILE_ENTITIES.register("gravity_field_creator",
                    () -> TileEntityType.Builder.func_223042_a(GravityFieldCreatorTileEntity::new,
                            ModBlocks.GRAVITY_FIELD_CREATOR.get()).func_206865_a(null));

    private ModTileEntities() {
    }

    public static void register(IEventBus modEventBus) {
        TILE_ENTITIES.register(modEventBus);
    }
}
