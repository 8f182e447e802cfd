// Stand-in for Forge's net.minecraftforge.common.MinecraftForge: only what GravityMod calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus (the Forge bus). */
    public static final IEventBus EVENT_BUS = new EventBus();
}
