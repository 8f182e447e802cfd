/*
 * Checks the mod's start-up against the running game. The first test loads the mod through an
 * example host and looks for each part the entry point joins: registry entries in the mod's
 * namespace, the capability on an entity, the rule packet sent at login, the command, the menu's
 * screen factory, and seven packets sent through the channel. The second test collects every
 * translation key the game can show, including gui and container literals scanned from the main
 * sources. It fails on any key that translates to itself.
 */
package uk.co.fenvevio.gravitymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScreenManager;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.CapabilityGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.container.ModContainers;
import uk.co.fenvevio.gravitymod.network.CubeOrientationPacket;
import uk.co.fenvevio.gravitymod.network.CubePhysicsRulePacket;
import uk.co.fenvevio.gravitymod.network.GravityFieldConfigPacket;
import uk.co.fenvevio.gravitymod.network.GravityGunPacket;
import uk.co.fenvevio.gravitymod.network.GravityGunSnapPacket;
import uk.co.fenvevio.gravitymod.network.GravityStrengthPacket;
import uk.co.fenvevio.gravitymod.network.GravitySyncPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** The mod loads as Forge loads it, and every part its start joins is there. */
class GravityModTest {

    @Test
    void loadingJoinsEveryPart() {
        List<Object> sent = new ArrayList<>();
        // The listener is added before the host loads the mod, so the rule packet sent at login is
        // recorded too.
        PacketHandler.INSTANCE.addSentListener((message, direction) -> sent.add(message));
        ExampleHost host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));

        // The four deferred registers
        assertEquals(15, namesIn(ForgeRegistries.ITEMS).size());
        // namesIn sorts its result, so these one-element lists compare exactly; all three
        // registries use the block's name.
        assertEquals(Arrays.asList("gravity_field_creator"), namesIn(ForgeRegistries.BLOCKS));
        assertEquals(Arrays.asList("gravity_field_creator"), namesIn(ForgeRegistries.TILE_ENTITIES));
        assertEquals(Arrays.asList("gravity_field_creator"), namesIn(ForgeRegistries.CONTAINERS));
        // The capability, attached by the handler on the Forge bus
        assertNotNull(CapabilityGravityDirection.GRAVITY_CAPABILITY);
        assertTrue(GravityAPI.getCapability(host.pig).isPresent());
        // The game rule handler sent the rule at login
        assertTrue(sent.stream().anyMatch(message -> message instanceof CubePhysicsRulePacket));
        // The command: its result is the direction's ordinal
        assertEquals(EnumGravityDirection.DOWN.ordinal(), host.run("gravity get @s"));
        // The client's screen factory for the field creator's menu
        assertTrue(ScreenManager.func_216910_a(ModContainers.GRAVITY_FIELD_CREATOR.get(), Minecraft.func_71410_x(), 1,
                new StringTextComponent("")).isPresent());

        // All seven packets go through the channel (no client entity has the id -1)
        sent.clear();
        // The snap packet reads the pig's id and position when it is built here.
        List<Object> packets = Arrays.asList(
                new GravitySyncPacket(host.pig.func_145782_y(), EnumGravityDirection.DOWN, 1D, false),
                new GravityFieldConfigPacket(new BlockPos(0, 64, 0), 5, 5, 5, 0, 0, 0, EnumGravityDirection.DOWN, 1D, true, false, true, true),
                new GravityStrengthPacket(1D),
                new CubeOrientationPacket(-1, 0F, 0F, 0F, 1F, 0F, 0F, 0F, false),
                new GravityGunPacket(GravityGunPacket.Action.RELEASE_PULL),
                new GravityGunSnapPacket(host.pig),
                new CubePhysicsRulePacket(true));
        packets.forEach(PacketHandler.INSTANCE::sendToServer);
        // Clearing the list first means it must hold these seven packets alone, in send order, so
        // handling one of them may not trigger another send.
        assertEquals(packets, sent);
    }

    @Test
    void everyNameTheGameShowsIsTranslated() throws IOException {
        ExampleHost.loadMods(new PrintStream(new ByteArrayOutputStream()));
        List<String> keys = new ArrayList<>();
        // The block's item is named by the block
        namesIn(ForgeRegistries.ITEMS).stream().filter(name -> !namesIn(ForgeRegistries.BLOCKS).contains(name))
                .forEach(name -> keys.add("item.gravitymod." + name));
        keys.add("block.gravitymod.gravity_field_creator");
        keys.add("container.gravitymod.gravity_field_creator");
        keys.add("itemGroup.gravitymod");
        for (EnumGravityDirection direction : EnumGravityDirection.values()) {
            keys.add("gui.gravitymod.direction." + direction.func_176610_l());
        }
        // The screens' keys, as the code names them
        Pattern literal = Pattern.compile("\"((?:gui|container)\\.gravitymod\\.[a-z_.]*[a-z_])\"");
        // Paths start from the basedir system property, or from the working directory when it is
        // unset; the try block closes the walk's stream.
        try (Stream<Path> files = Files.walk(Paths.get(System.getProperty("basedir", "."), "src/main/java"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".java")).collect(Collectors.toList())) {
                Matcher matcher = literal.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (matcher.find()) {
                    keys.add(matcher.group(1));
                }
            }
        }
        // Makes sure the scan found the sources; a wrong directory would otherwise leave only the
        // fixed keys, and the test could still pass.
        assertTrue(keys.contains("gui.gravitymod.gravity_strength_adjuster.title"));
        for (String key : keys) {
            // A key with no translation is shown as the key itself, so equal text means the
            // language file lacks it.
            assertNotEquals(key, new TranslationTextComponent(key).getString());
        }
    }

    /**
     * Keeps only keys in the gravitymod namespace and returns their paths sorted, so results do
     * not depend on registry order.
     */
    private static <T> List<String> namesIn(IForgeRegistry<T> registry) {
        return registry.getValues().stream().map(registry::getKey)
                .filter(key -> "gravitymod".equals(key.func_110624_b()))
                .map(key -> key.func_110623_a()).sorted().collect(Collectors.toList());
    }
}
