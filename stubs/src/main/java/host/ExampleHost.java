// Example host, standing in for the game: loads the mod as Forge does, makes an integrated server world
// with an op player and a few entities, and runs typed commands as that player.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;


import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class ExampleHost {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    /** The mods loaded in this JVM, by id; the game loads them once. */
    private static final Map<String, Object> MODS = new LinkedHashMap<>();

    public final MinecraftServer server = new MinecraftServer();
    public final ServerWorld world = new ServerWorld(server, "overworld");
    public final ClientWorld clientWorld = new ClientWorld("overworld");
    public final ServerPlayerEntity player;
    public final ClientPlayerEntity clientPlayer;
    public final Entity pig;
    public final Entity item;
    public final Entity boat;
    public final Commands commands = new Commands();
    private final CommandSource source;

    /** Loads the mod (once per JVM), then starts a server world with its client and an op player. */
    public ExampleHost(PrintStream out) {
        loadMods(out);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.func_197054_a()));

        world.linkClient(clientWorld);
        player = new ServerPlayerEntity(server, world, "Dev");
        player.func_70107_b(0.5D, 64D, 0.5D);
        world.func_217376_c(player);
        clientPlayer = new ClientPlayerEntity(clientWorld, "Dev");
        clientPlayer.func_70107_b(0.5D, 64D, 0.5D);
        clientWorld.func_217408_a(player.func_145782_y(), clientPlayer);
        Minecraft.resetInstance().setWorldAndPlayer(clientWorld, clientPlayer);
        NetworkHooks.setLocalPlayer(() -> player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        source = new CommandSource(player, world, 4, message -> out.println(message.getString()));

        pig = spawn(EntityType.PIG.func_200721_a(world), 4.5D, 64D, 0.5D);
        item = spawn(new ItemEntity(world, 0.5D, 64D, 4.5D, new ItemStack(new Item(new Item.Properties()))), 0.5D, 64D, 4.5D);
        boat = spawn(EntityType.BOAT.func_200721_a(world), -3.5D, 64D, 0.5D);
    }

    private Entity spawn(Entity entity, double x, double y, double z) {
        entity.func_70107_b(x, y, z);
        world.func_217376_c(entity);
        return entity;
    }

    /** Runs a typed line as the player and returns its result; feedback and errors go to the output. */
    public int run(String line) {
        return commands.func_197059_a(source, line);
    }

    /** The client's copy of a server entity. */
    public Entity clientCopy(Entity entity) {
        return clientWorld.func_73045_a(entity.func_145782_y());
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line);
                host.run(line.trim());
            }
        }
    }

    /**
     * As Forge: finds each mod through META-INF/mods.toml and its @Mod class in the same file, constructs
     * it with a mod bus, registers its @Mod.EventBusSubscriber classes for the client, then fires the
     * registry events, common setup and client setup.
     */
    public static synchronized void loadMods(PrintStream out) {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            for (URL toml : Collections.list(ExampleHost.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                List<Class<?>> classes = classesIn(root);
                String text = new String(Files.readAllBytes(Paths.get(toml.toURI())), StandardCharsets.UTF_8);
                // Tables are split at each [[ and modId is found with a regex rather than a TOML
                // parser, so only a double-quoted modId at the start of a line inside a [[mods]]
                // table is seen.
                for (String table : text.split("(?=\\[\\[)")) {
                    Matcher id = MOD_ID.matcher(table);
                    if (table.startsWith("[[mods]]") && id.find()) {
                        load(id.group(1), classes, out);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods", e);
        }
    }

    private static void load(String modId, List<Class<?>> classes, PrintStream out) {
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)
                && modId.equals(type.getAnnotation(Mod.class).value())).findFirst().orElse(null);
        if (modClass == null) {
            out.println("[host] " + modId + ": no @Mod class");
            return;
        }
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setModEventBus(modBus);
        CapabilityManager.INSTANCE.addInjectionClasses(classes);
        try {
            MODS.put(modId, modClass.newInstance());
        } catch (ReflectiveOperationException | RuntimeException e) {
            out.println("[host] " + modId + ": failed to construct " + modClass.getName() + ": " + e);
            return;
        }
        // The host is a client with an integrated server
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && modId.equals(subscriber.modid()) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscriber.bus().bus().get().register(type);
            }
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.inEventOrder()) {
            fire(modId, modBus, new RegistryEvent.Register<>(registry), out);
            long count = registry.getValues().stream()
                    .filter(value -> modId.equals(keyOf(registry, value).func_110624_b())).count();
            out.println("[host] " + modId + ": " + count + " " + registry.getRegistryName().func_110623_a() + " entries");
        }
        fire(modId, modBus, new FMLCommonSetupEvent(), out);
        fire(modId, modBus, new FMLClientSetupEvent(), out);
        out.println("[host] " + modId + ": loaded");
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceLocation keyOf(IForgeRegistry<T> registry, Object value) {
        return registry.getKey((T) value);
    }

    /** A listener that throws is reported with the mod id and the event, and loading goes on. */
    private static void fire(String modId, IEventBus bus, Event event, PrintStream out) {
        try {
            bus.post(event);
        } catch (Throwable t) {
            out.println("[host] " + modId + ": exception during event " + event.getClass().getSimpleName() + ": " + t);
        }
    }

    /** The classes of the mod's file, loaded without running them, as Forge's scan finds them. */
    private static List<Class<?>> classesIn(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(path -> path.toString().endsWith(".class")).collect(Collectors.toList())) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            ExampleHost.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return classes;
    }
}
