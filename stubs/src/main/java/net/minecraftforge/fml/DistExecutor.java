// Stand-in for Forge's net.minecraftforge.fml.DistExecutor: only what GravityMod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/** Runs dist-specific code; the host is a client, so client code runs. */
public final class DistExecutor {
    private static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }
}
