// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what GravityMod calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private static IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** Stand-in only: the host sets the mod bus before it constructs the mod. */
    public static void setModEventBus(IEventBus bus) {
        modEventBus = bus;
    }

    public IEventBus getModEventBus() {
        if (modEventBus == null) {
            throw new IllegalStateException("No mod event bus: the mod is not being loaded");
        }
        return modEventBus;
    }
}
