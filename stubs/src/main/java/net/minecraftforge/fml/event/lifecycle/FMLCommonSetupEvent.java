// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: only what GravityMod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Fired on the mod bus for common setup. */
public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Runs the work at once (Forge runs it on the main thread after the parallel setup). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
