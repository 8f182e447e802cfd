/*
 * Drives the gravity field creator end to end on an example host with a server world and a client
 * world. Each test places the block at POS and keeps its server tile. Helpers right-click the
 * block on both sides, click and type in the opened screen, send configs as the screen would, and
 * read back widget texts. The tests cover the screen, refused configs, how a powered field hands
 * out and returns gravity, cubes, saving, and the drawn borders.
 */
package uk.co.fenvevio.gravitymod.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import host.ExampleHost;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.portalmod.common.sorted.cube.Cube;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.client.FlatButton;
import uk.co.fenvevio.gravitymod.client.GravityFieldCreatorScreen;
import uk.co.fenvevio.gravitymod.client.GravityFieldRenderType;
import uk.co.fenvevio.gravitymod.container.GravityFieldCreatorContainer;
import uk.co.fenvevio.gravitymod.network.GravityFieldConfigPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/** The gravity field creator, from placing and right-clicking it to the field drawn on the client. */
class GravityFieldCreatorTest {
    /**
     * The tests treat the default 5-wide field as spanning x 0 to 5, the block centre 2.5 plus or
     * minus 2.5.
     */
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    private ExampleHost host;
    private GravityFieldCreatorTileEntity tile;

    @BeforeEach
    void placeBlock() {
        host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));
        host.world.func_175656_a(POS, ModBlocks.GRAVITY_FIELD_CREATOR.get().func_176223_P());
        tile = (GravityFieldCreatorTileEntity) host.world.func_175625_s(POS);
    }

    private GravityFieldCreatorTileEntity clientTile() {
        return (GravityFieldCreatorTileEntity) host.clientWorld.func_175625_s(POS);
    }

    private Screen rightClick() {
        BlockState state = host.world.func_180495_p(POS);
        BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(2.5, 65, 0.5), Direction.UP, POS, false);
        // The client side is activated first and gives SUCCESS; the server side then gives CONSUME
        // and opens the menu, whose screen becomes the client's current screen returned below.
        assertEquals(ActionResultType.SUCCESS, state.func_177230_c().func_225533_a_(state, host.clientWorld, POS, host.clientPlayer, Hand.MAIN_HAND, hit));
        assertEquals(ActionResultType.CONSUME, state.func_177230_c().func_225533_a_(state, host.world, POS, host.player, Hand.MAIN_HAND, hit));
        return Minecraft.func_71410_x().field_71462_r;
    }

    private static <T> List<T> children(Screen screen, Class<T> type) {
        List<T> result = new ArrayList<>();
        // Children keep screen order, which the tests' fixed indices into these lists rely on.
        for (IGuiEventListener child : screen.func_231039_at__()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        return result;
    }

    private static void click(Screen screen, Widget widget, int dx) {
        // Presses button 0 at dx pixels right of the widget's left edge and 5 pixels below its
        // top.
        screen.func_231044_a_(widget.field_230690_l_ + dx, widget.field_230691_m_ + 5, 0);
    }

    /** Focuses the field by clicking its right end, erases its text and types the new one. */
    private static void type(Screen screen, TextFieldWidget field, String text) {
        // Clicking 2 pixels inside the right end puts the cursor after the text, so one backspace
        // per character clears it.
        click(screen, field, field.field_230688_j_ - 2);
        for (int left = field.func_146179_b().length(); left > 0; left--) {
            screen.func_231046_a_(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen.func_231042_a_(c, 0);
        }
    }

    private static void configure(double width, EnumGravityDirection direction, double strength, boolean visible, boolean keep, boolean players) {
        configure(width, direction, strength, visible, keep, players, true);
    }

    private static void configure(double width, EnumGravityDirection direction, double strength, boolean visible, boolean keep, boolean players, boolean cubes) {
        // Height and depth stay 5 and every offset stays 0, as in the screen's defaults; the
        // packet goes straight to the server without the screen.
        PacketHandler.INSTANCE.sendToServer(new GravityFieldConfigPacket(POS, width, 5, 5, 0, 0, 0, direction, strength, visible, keep, players, cubes));
    }

    private static void assertGravity(Entity entity, EnumGravityDirection direction, double strength) {
        assertEquals(direction, GravityAPI.getDirection(entity), entity.toString());
        assertEquals(strength, GravityAPI.getStrength(entity), 1e-9, entity.toString());
    }

    private static boolean onEither(double value, double min, double max) {
        // True within 0.001 of either bound, which absorbs rounding from vertices drawn relative
        // to the camera.
        return Math.abs(value - min) < 1e-3 || Math.abs(value - max) < 1e-3;
    }

    private static List<String> texts(Screen screen) {
        List<String> texts = new ArrayList<>();
        for (Widget widget : children(screen, Widget.class)) {
            texts.add(widget instanceof TextFieldWidget ? ((TextFieldWidget) widget).func_146179_b() : widget.func_230458_i_().getString());
        }
        return texts;
    }

    @Test
    void rightClickOpensScreenAndDoneConfiguresServerAndClientTiles() {
        Screen screen = rightClick();
        GravityFieldCreatorContainer menu = ((GravityFieldCreatorScreen) screen).func_212873_a_();
        // The client's menu points at the client tile, and the server's open container at the
        // server tile.
        assertSame(clientTile(), menu.getTileEntity());
        assertSame(tile, ((GravityFieldCreatorContainer) host.player.field_71070_bA).getTileEntity());
        // width, height, depth, offset x, y, z, strength; direction, visible, keep, players, cubes, Done, Cancel
        assertEquals(Arrays.asList("5", "5", "5", "0", "0", "0", "1", "Down", "Yes", "No", "Yes", "Yes", "Done", "Cancel"), texts(screen));

        List<TextFieldWidget> fields = children(screen, TextFieldWidget.class);
        // 200 is typed, but both tiles end with width 128.
        type(screen, fields.get(0), "200");
        type(screen, fields.get(1), "3");
        type(screen, fields.get(6), "2");
        Widget direction = children(screen, FlatButton.class).get(0);
        // The first flat button is the direction selector; this click opens its list.
        click(screen, direction, 2);
        // The list does not fit below the button, so it opens above it; its first row is UP.
        screen.func_231044_a_(direction.field_230690_l_ + 5, direction.field_230691_m_ - 6 * 18 + 3, 0);
        // With the list closed, the flat buttons are direction, visible, keep, players, cubes,
        // then Done, so index 5 is Done.
        click(screen, children(screen, FlatButton.class).get(5), 5);

        assertNull(Minecraft.func_71410_x().field_71462_r);
        for (GravityFieldCreatorTileEntity copy : Arrays.asList(tile, clientTile())) {
            // Both tiles hold width 128 from the typed 200, height 3, depth left at 5 and strength
            // 2, so Done reached the server and the client copy followed.
            assertEquals(Arrays.asList(128.0, 3.0, 5.0, 2.0), Arrays.asList(copy.getWidth(), copy.getHeight(), copy.getDepth(), copy.getStrength()));
            assertEquals(EnumGravityDirection.UP, copy.getDirection());
        }
        // Reopening shows the stored values, 128 rather than the typed 200.
        assertEquals(Arrays.asList("128", "3", "5", "0", "0", "0", "2", "Up"), texts(rightClick()).subList(0, 8));
    }

    @Test
    void configFromFarPlayerOrWithNonFiniteValueChangesNothing() {
        // Packets as the screen would send them, but with NaN width or from 8.1 blocks away.
        configure(Double.NaN, EnumGravityDirection.UP, 2, true, false, true);
        // x 10.6 against the block centre 2.5, with y and z equal to the centre's, puts the player
        // 8.1 away along x alone.
        host.player.func_70107_b(POS.func_177958_n() + 8.6, 64.5, 0.5);
        configure(3, EnumGravityDirection.UP, 2, true, false, true);
        assertEquals(Arrays.asList(5.0, EnumGravityDirection.DOWN, 1.0), Arrays.<Object>asList(tile.getWidth(), tile.getDirection(), tile.getStrength()));
        // The client tile also keeps 5, so a refused config is not passed on.
        assertEquals(5.0, clientTile().getWidth());
        // Exactly 8 blocks from the block's centre is still near enough.
        host.player.func_70107_b(POS.func_177958_n() + 8.5, 64.5, 0.5);
        configure(3, EnumGravityDirection.UP, 2, true, false, true);
        assertEquals(3.0, tile.getWidth());
    }

    @Test
    void poweredFieldGivesItsGravityAndGivesBackTheOld() {
        Entity pig = host.pig;
        GravityAPI.setDirection(pig, EnumGravityDirection.NORTH, true);
        // The pig's own gravity, which the field must hand back when it releases the pig.
        GravityAPI.setStrength(pig, 0.5);
        // Players off; the player stands inside the field (x 0 to 5) with the pig.
        configure(5, EnumGravityDirection.UP, 2, true, false, false);
        host.world.tick();
        // Configured but unpowered, the field leaves the pig's gravity alone.
        assertGravity(pig, EnumGravityDirection.NORTH, 0.5);

        host.world.setPowered(POS, true);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.UP, 2);
        assertGravity(host.clientCopy(pig), EnumGravityDirection.UP, 2);
        // With players off, the player keeps the default DOWN and strength 1 even though it stands
        // inside the field.
        assertGravity(host.player, EnumGravityDirection.DOWN, 1);
        // A pig (0.9 wide) centred at 5.3 still touches the field.
        pig.func_70107_b(5.3, 64, 0.5);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.UP, 2);
        // Now the pig spans x 6.05 to 6.95, clear of the field, so it is released and its saved
        // gravity returns on both sides.
        pig.func_70107_b(6.5, 64, 0.5);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.NORTH, 0.5);
        assertGravity(host.clientCopy(pig), EnumGravityDirection.NORTH, 0.5);
        // Coming back, only the centre counts.
        pig.func_70107_b(5.3, 64, 0.5);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.NORTH, 0.5);

        pig.func_70107_b(4.5, 64, 0.5);
        configure(5, EnumGravityDirection.UP, 2, true, false, true);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.UP, 2);
        assertGravity(host.player, EnumGravityDirection.UP, 2);
        // Losing power returns each tracked entity's saved gravity: NORTH 0.5 for the pig and DOWN
        // 1 for the player.
        host.world.setPowered(POS, false);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.NORTH, 0.5);
        assertGravity(host.player, EnumGravityDirection.DOWN, 1);

        // With keep gravity, a pig that leaves is no longer tracked and keeps the field's gravity.
        configure(5, EnumGravityDirection.UP, 2, true, true, false);
        host.world.setPowered(POS, true);
        host.world.tick();
        pig.func_70107_b(6.5, 64, 0.5);
        host.world.tick();
        host.world.setPowered(POS, false);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.UP, 2);
    }

    @Test
    void poweredFieldGivesACubeItsGravityOnlyWithAffectCubes() {
        Cube cube = new Cube(host.world);
        cube.func_70107_b(2.5, 64, 0.5);
        host.world.func_217376_c(cube);
        configure(5, EnumGravityDirection.UP, 2, true, false, false, false);
        host.world.setPowered(POS, true);
        host.world.tick();
        // With affect cubes off, the cube keeps the default DOWN and strength 1 even in a powered
        // field.
        assertGravity(cube, EnumGravityDirection.DOWN, 1);

        configure(5, EnumGravityDirection.UP, 2, true, false, false, true);
        host.world.tick();
        assertGravity(cube, EnumGravityDirection.UP, 2);
    }

    @Test
    void saveAndLoadKeepSettingsAndSavedGravitiesWhichReplacingTheBlockGivesBack() {
        Entity pig = host.pig;
        GravityAPI.setDirection(pig, EnumGravityDirection.NORTH, true);
        GravityAPI.setStrength(pig, 0.5);
        configure(6, EnumGravityDirection.UP, 2, false, false, false);
        host.world.setPowered(POS, true);
        host.world.tick();
        assertGravity(pig, EnumGravityDirection.UP, 2);

        GravityFieldCreatorTileEntity loaded = new GravityFieldCreatorTileEntity();
        // The tile is saved into a fresh compound, and that compound is read into a new tile, as a
        // world load would do.
        loaded.func_230337_a_(host.world.func_180495_p(POS), tile.func_189515_b(new CompoundNBT()));
        // Height 5 and cubes true are defaults; active true comes from the power, so the active
        // state is saved too.
        assertEquals(Arrays.<Object>asList(6.0, 5.0, EnumGravityDirection.UP, 2.0, false, false, false, true, true),
                Arrays.<Object>asList(loaded.getWidth(), loaded.getHeight(), loaded.getDirection(), loaded.getStrength(),
                        loaded.isFieldVisible(), loaded.isKeepGravity(), loaded.isAffectPlayers(), loaded.isAffectCubes(), loaded.isActive()));
        // The loaded tile takes the old one's place, as after a reload, and the block is broken.
        host.world.func_175690_a(POS, loaded);
        // Replacing the block with air breaks it; the pig's NORTH 0.5 can only come back from the
        // saved gravities the loaded tile read.
        host.world.func_175656_a(POS, Blocks.field_150350_a.func_176223_P());
        assertGravity(pig, EnumGravityDirection.NORTH, 0.5);
        assertNull(host.world.func_175625_s(POS));
    }

    @Test
    void activeVisibleFieldDrawsItsBorders() {
        IRenderTypeBuffer.Impl buffers = Minecraft.func_71410_x().func_228019_au_().func_228487_b_();
        // The camera is set up at the client player, so the vertices below can be turned back into
        // world positions.
        Minecraft.func_71410_x().field_71460_t.func_215316_n().func_216772_a(host.clientWorld, host.clientPlayer, false, false, 1);
        Vector3d camera = Minecraft.func_71410_x().field_71460_t.func_215316_n().func_216785_c();
        // Inactive (unpowered): nothing is drawn.
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(new MatrixStack(), 1));
        // Counts vertices drawn with the field's line render type; there are none while the block
        // is unpowered.
        assertEquals(0, buffers.getDrawnVertices(GravityFieldRenderType.fieldLines()).size());

        host.world.setPowered(POS, true);
        host.world.tick();
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(new MatrixStack(), 1));
        List<double[]> drawn = buffers.getDrawnVertices(GravityFieldRenderType.fieldLines());
        // 24 vertices are the 12 edges of the field box, two ends each.
        assertEquals(24, drawn.size());
        AxisAlignedBB box = tile.getFieldBounds();
        // Each vertex is a corner of the field, drawn relative to the camera.
        for (double[] vertex : drawn) {
            // Adding the camera position back gives world coordinates, and on each axis every
            // vertex must sit on the box's min or max.
            assertTrue(onEither(vertex[0] + camera.field_72450_a, box.field_72340_a, box.field_72336_d));
            assertTrue(onEither(vertex[1] + camera.field_72448_b, box.field_72338_b, box.field_72337_e));
            assertTrue(onEither(vertex[2] + camera.field_72449_c, box.field_72339_c, box.field_72334_f));
        }

        // Hidden: nothing more is drawn.
        configure(5, EnumGravityDirection.DOWN, 1, false, false, true);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(new MatrixStack(), 1));
        // The list still holds the earlier 24, so no vertex was added while the field was hidden.
        assertEquals(24, buffers.getDrawnVertices(GravityFieldRenderType.fieldLines()).size());
    }
}
