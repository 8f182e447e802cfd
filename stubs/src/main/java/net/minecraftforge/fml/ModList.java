// Stand-in for Forge's net.minecraftforge.fml.ModList: only what GravityMod calls.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The loaded mods: GravityMod and the Portal Mod (whose stand-ins are present). */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("gravitymod", "portalmod")));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modid) {
        return loaded.contains(modid);
    }
}
