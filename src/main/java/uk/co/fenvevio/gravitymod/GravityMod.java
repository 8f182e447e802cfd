/*
 * Wires the mod into Forge's two event buses. The constructor puts the four deferred registers and
 * this instance on the mod bus, then the class itself and two handler instances on the Forge bus.
 * Common setup registers the capability and the packets and queues the game rule. The command is
 * registered each time the command event fires.
 */
package uk.co.fenvevio.gravitymod;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.fenvevio.gravitymod.block.ModBlocks;
import uk.co.fenvevio.gravitymod.block.ModTileEntities;
import uk.co.fenvevio.gravitymod.capability.CapabilityGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityCapabilityEventHandler;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.command.GravityCommand;
import uk.co.fenvevio.gravitymod.container.ModContainers;
import uk.co.fenvevio.gravitymod.item.ModItems;
import uk.co.fenvevio.gravitymod.network.PacketHandler;
import uk.co.fenvevio.gravitymod.world.GameRuleSyncHandler;
import uk.co.fenvevio.gravitymod.world.ModGameRules;

/**
 * The mod's entry point: joins the registers, the capability, the packets, the game rule, the
 * event handlers and the command. Classes marked {@code @Mod.EventBusSubscriber} are registered by
 * the loader.
 */
@Mod("gravitymod")
public class GravityMod {
    public static final Logger LOGGER = LogManager.getLogger();

    public GravityMod() {
        // The deferred registers must be on the mod bus before the registry events fire.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModTileEntities.register(modEventBus);
        ModContainers.register(modEventBus);
        // Registering the instance is what lets the non-static common setup handler below receive
        // its event, because a class registration only subscribes static handlers.
        modEventBus.register(this);

        // Registered as a class, so only the static command handler is subscribed here.
        MinecraftForge.EVENT_BUS.register(GravityMod.class);
        MinecraftForge.EVENT_BUS.register(new GravityCapabilityEventHandler());
        MinecraftForge.EVENT_BUS.register(new GameRuleSyncHandler());
    }

    @SubscribeEvent
    public void onCommonSetup(FMLCommonSetupEvent event) {
        // The storage saves and loads the capability, and the factory builds the default instance
        // whenever one is needed.
        CapabilityManager.INSTANCE.register(IGravityCapability.class, new CapabilityGravityDirection.Storage(), CapabilityGravityDirection.DefaultImpl::new);
        PacketHandler.register();
        // Common setup handlers can run in parallel with other mods, so the game rule registration
        // is deferred to the main thread.
        event.enqueueWork(ModGameRules::register);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        GravityCommand.register(event.getDispatcher());
    }
}
