/*
 * Registers the gravity field creator block in the gravitymod namespace through a
 * DeferredRegister. register must be given the mod event bus so the entry is created at registry
 * time and GRAVITY_FIELD_CREATOR can be resolved afterwards.
 */
package uk.co.fenvevio.gravitymod.block;

import net.minecraft.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "gravitymod");

    public static final RegistryObject<Block> GRAVITY_FIELD_CREATOR =
            BLOCKS.register("gravity_field_creator", GravityFieldCreatorBlock::new);

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
