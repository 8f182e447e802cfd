// Stand-in for Minecraft's net.minecraft.client.Minecraft: only what GravityMod calls.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.LoadingGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderTypeBuffers;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.util.Hand;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The one client: its world, its player, the entity the camera follows, key bindings, the screen
 * shown and the camera. The host puts the world and player in through the public fields or
 * {@link #setWorldAndPlayer(ClientWorld, ClientPlayerEntity)}. There is no window: screens are
 * sized {@link #guiScaledWidth} by {@link #guiScaledHeight}. Nothing is drawn or played.
 */
public class Minecraft {
    private static Minecraft instance = new Minecraft();

    /** world */
    public ClientWorld field_71441_e;
    /** player */
    public ClientPlayerEntity field_71439_g;
    /** renderViewEntity: the entity the camera follows */
    public Entity field_175622_Z;
    /** currentScreen */
    public Screen field_71462_r;
    /** loadingGui: never shown by the stand-in */
    public LoadingGui field_213279_p;
    /** gameSettings */
    public final GameSettings field_71474_y = new GameSettings();
    /** fontRenderer */
    public final FontRenderer field_71466_p = new FontRenderer();
    /** gameRenderer */
    public final GameRenderer field_71460_t = new GameRenderer();
    /** worldRenderer */
    public final WorldRenderer field_71438_f = new WorldRenderer();
    private final RenderTypeBuffers renderTypeBuffers = new RenderTypeBuffers();
    private final Framebuffer framebuffer = new Framebuffer();
    private final SoundHandler soundHandler = new SoundHandler();

    /** Stand-in only: the GUI-scaled window width that screens are laid out in (854 pixels at scale 2). */
    public int guiScaledWidth = 427;
    /** Stand-in only: the GUI-scaled window height. */
    public int guiScaledHeight = 240;
    /** Stand-in only: how far between the last tick and the next the frame being drawn is. */
    public float partialTicks = 1.0F;
    /** renderPartialTicksPaused: the partial ticks held while the game is paused */
    private float field_193996_ah;

    /** getInstance */
    public static Minecraft func_71410_x() {
        return instance;
    }

    /** Stand-in only: replaces the client with a fresh one (no world, player or screen) and returns it. */
    public static Minecraft resetInstance() {
        instance = new Minecraft();
        return instance;
    }

    /** Stand-in only: the client joins a world as a player; the camera follows the player. */
    public void setWorldAndPlayer(ClientWorld world, ClientPlayerEntity player) {
        this.field_71441_e = world;
        this.field_71439_g = player;
        this.field_175622_Z = player;
    }

    /**
     * Stand-in only, the game's runTick as far as the mod sees it: posts the client tick's START,
     * ticks the screen shown, then posts END.
     */
    public void runTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (this.field_71462_r != null) {
            this.field_71462_r.func_231023_e_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * clickMouse (attack), as far as the mod sees it: posts the click input. The stand-in has no
     * vanilla attack to run afterwards, cancelled or not.
     */
    public void func_147116_af() {
        MinecraftForge.EVENT_BUS.post(new InputEvent.ClickInputEvent(0, Hand.MAIN_HAND));
    }

    /** rightClickMouse (use), as far as the mod sees it: posts the click input; there is no vanilla use to run. */
    public void func_147121_ag() {
        MinecraftForge.EVENT_BUS.post(new InputEvent.ClickInputEvent(1, Hand.MAIN_HAND));
    }

    /** displayGuiScreen: removes the screen shown, then shows and lays out the new one (null shows none). */
    public void func_147108_a(Screen screen) {
        if (this.field_71462_r != null) {
            this.field_71462_r.func_231164_f_();
        }
        boolean wasPaused = this.func_147113_T();
        this.field_71462_r = screen;
        if (!wasPaused && this.func_147113_T()) {
            // The frame freezes where it was when the game paused.
            this.field_193996_ah = this.partialTicks;
        }
        if (screen != null) {
            screen.func_231158_b_(this, this.guiScaledWidth, this.guiScaledHeight);
        }
    }

    /** isGamePaused: a pausing screen is shown (the host is a single player game). */
    public boolean func_147113_T() {
        return this.field_71462_r != null && this.field_71462_r.func_231178_ax__();
    }

    /** getRenderPartialTicks: frozen while the game is paused. */
    public float func_184121_ak() {
        return this.func_147113_T() ? this.field_193996_ah : this.partialTicks;
    }

    /** isFabulousGraphicsEnabled: never, the stand-in runs no graphics. */
    public static boolean func_238218_y_() {
        return false;
    }

    /** getFramebuffer */
    public Framebuffer func_147110_a() {
        return this.framebuffer;
    }

    /** getRenderTypeBuffers */
    public RenderTypeBuffers func_228019_au_() {
        return this.renderTypeBuffers;
    }

    /** getSoundHandler */
    public SoundHandler func_147118_V() {
        return this.soundHandler;
    }
}
