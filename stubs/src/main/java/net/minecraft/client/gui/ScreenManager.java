// Stand-in for Minecraft's net.minecraft.client.gui.ScreenManager: only what GravityMod calls.
package net.minecraft.client.gui;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.util.text.ITextComponent;

/** Which screen opens for which container type. */
public class ScreenManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<ContainerType<?>, IScreenFactory<?, ?>> FACTORIES = new ConcurrentHashMap<>();

    /**
     * registerFactory: one factory per container type. The game refuses a second registration; the
     * stand-in replaces the first with a warning, so that a mod loaded again in the same JVM (as
     * tests do) can register again.
     */
    public static <M extends Container, U extends Screen> void func_216911_a(ContainerType<? extends M> type, IScreenFactory<M, U> factory) {
        if (FACTORIES.put(type, factory) != null) {
            LOGGER.warn("Duplicate registration for {}, replacing the earlier factory", type);
        }
    }

    /** getScreenFactory: the registered factory, or empty (with a warning) when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Container> Optional<IScreenFactory<T, ?>> func_216910_a(ContainerType<T> type, Minecraft minecraft,
            int windowId, ITextComponent title) {
        IScreenFactory<T, ?> factory = (IScreenFactory<T, ?>) FACTORIES.get(type);
        if (factory == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return Optional.empty();
        }
        return Optional.of(factory);
    }

    /** Makes the screen for a container. */
    public interface IScreenFactory<T extends Container, U extends Screen> {
        U create(T container, net.minecraft.entity.player.PlayerInventory playerInventory, ITextComponent title);
    }
}
