package uk.co.fenvevio.gravitymod.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.SimpleSound;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;

import org.lwjgl.glfw.GLFW;

import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.network.GravityStrengthPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Screen for adjusting the local player's gravity strength.
 * <p>
 * The slider is non-linear so the range below normal gravity can be set precisely while strengths up
 * to ten remain reachable: the first half of the travel covers 0 to 1, and the second half covers 1
 * to 10.
 * <p>
 * The screen doesn't touch the capability directly; changed strengths are sent to the server.
 */
public final class GravityStrengthAdjusterScreen extends Screen {

    /** Strengths marked with ticks and labels below the slider. */
    private static final double[] TICKS = {0.0, 0.5, 1.0, 5.0, 10.0};

    /** Nudge, in strength, applied by Left/Right and the mouse wheel. */
    private static final double COARSE_STEP = 0.1D;
    /**
     * Equal to the rounding grid of roundToStep, so a fine nudge is never rounded away.
     */
    private static final double FINE_STEP = 0.01D;

    /**
     * Top-left of the centred panel, set from the screen size each time the widgets are laid out.
     */
    private int leftPos;
    private int topPos;

    /**
     * Null until the widgets are built; setStrength checks for that.
     */
    private StrengthSlider slider;

    /**
     * The strength being edited, in the range 0 to 10.
     */
    private double strength;

    /**
     * The strength last sent to the server. Initialized to the starting strength, not 0, so that merely
     * opening and closing the screen doesn't send a value back.
     */
    private double sentStrength;

    private GravityStrengthAdjusterScreen(double startStrength) {
        super(new TranslationTextComponent("gui.gravitymod.gravity_strength_adjuster.title"));
        // Clamping also turns a non-finite starting strength into 1.
        this.strength = clamp(startStrength);
        this.sentStrength = this.strength;
    }

    /**
     * Opens the screen on the local player, starting from their current local view of their gravity
     * strength.
     */
    public static void open() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.func_147108_a(new GravityStrengthAdjusterScreen(GravityAPI.getStrength(mc.field_71439_g)));
        }
    }

    @Override
    protected void func_231160_c_() {
        // Integer division puts an odd spare pixel on the right: a width of 427 gives leftPos 113,
        // with 114 to the right.
        this.leftPos = (this.field_230708_k_ - PANEL_WIDTH) / 2;
        this.topPos = (this.field_230709_l_ - PANEL_HEIGHT) / 2;

        this.slider = this.func_230480_a_(new StrengthSlider(this.leftPos + SLIDER_X, this.topPos + SLIDER_Y));
        this.func_230480_a_(new FlatButton(this.leftPos + BUTTON_MARGIN, this.topPos + BUTTON_Y, BUTTON_WIDTH, BUTTON_HEIGHT,
                new TranslationTextComponent("gui.gravitymod.gravity_strength_adjuster.reset"),
                button -> {
                    // Reset sends at once instead of waiting for the next tick.
                    this.setStrength(IGravityCapability.DEFAULT_STRENGTH);
                    this.sendIfChanged();
                }));
        this.func_230480_a_(new FlatButton(this.leftPos + PANEL_WIDTH - BUTTON_MARGIN - BUTTON_WIDTH, this.topPos + BUTTON_Y,
                BUTTON_WIDTH, BUTTON_HEIGHT,
                new TranslationTextComponent("gui.gravitymod.gravity_strength_adjuster.done"),
                button -> this.func_231175_as__()));
    }

    /**
     * A drag can change the strength many times between ticks, but at most one packet per tick is
     * sent, carrying the latest value.
     */
    @Override
    public void func_231023_e_() {
        // Send changes while the screen is open.
        this.sendIfChanged();
    }

    @Override
    public boolean func_231177_au__() {
        // Escape does not close this screen; Done and Enter do.
        return false;
    }

    /**
     * Sends any change made since the last tick before closing, so it isn't lost.
     */
    @Override
    public void func_231175_as__() {
        this.sendIfChanged();
        super.func_231175_as__();
    }

    /**
     * Sends the strength to the server, if it has changed since it was last sent.
     */
    private void sendIfChanged() {
        // Exact comparison: any difference at all sends.
        if (Double.compare(this.strength, this.sentStrength) != 0) {
            this.sentStrength = this.strength;
            PacketHandler.INSTANCE.sendToServer(new GravityStrengthPacket(this.strength));
        }
    }

    private void setStrength(double newStrength) {
        // Every change of strength goes through clamp, so it stays between 0 and 10.
        this.strength = clamp(newStrength);
        if (this.slider != null) {
            this.slider.func_238482_a_(this.valueText());
        }
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // Background first, then the panel, then the widgets on top of both.
        this.func_230446_a_(matrixStack);
        this.renderPanel(matrixStack);
        // The slider and both buttons are widgets, so super renders them.
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    private void renderPanel(MatrixStack matrixStack) {
        int left = this.leftPos;
        int top = this.topPos;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;

        // Drop shadow, border, body.
        func_238467_a_(matrixStack, left + 3, top + 3, right + 3, bottom + 3, COLOUR_SHADOW);
        // The body is inset by one pixel, leaving a 1-pixel border showing.
        func_238467_a_(matrixStack, left, top, right, bottom, COLOUR_BORDER);
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, bottom - 1, COLOUR_BACKGROUND);

        // Title bar with an accent line along its base.
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, top + 20, COLOUR_TITLE_BAR);
        // One pixel tall, directly under the title bar, which ends at top + 20.
        func_238467_a_(matrixStack, left + 1, top + 20, right - 1, top + 21, COLOUR_DIVIDER);
        func_238472_a_(matrixStack, this.field_230712_o_, this.field_230704_d_, left + PANEL_WIDTH / 2, top + TITLE_Y, 0xFFFFFFFF);

        this.drawReadout(matrixStack);
        this.drawTicks(matrixStack);

        func_238472_a_(matrixStack, this.field_230712_o_,
                new TranslationTextComponent("gui.gravitymod.gravity_strength_adjuster.hint"),
                left + PANEL_WIDTH / 2, top + HINT_Y, COLOUR_HINT);
    }

    /**
     * The big read-out, scaled up so the value being dialled in is read at a glance.
     */
    private void drawReadout(MatrixStack matrixStack) {
        ITextComponent valueText = this.valueText();
        float scale = 2F;

        matrixStack.func_227860_a_();
        // Z is left at 1 so depth is unaffected.
        matrixStack.func_227862_a_(scale, scale, 1F);
        float centre = this.leftPos + PANEL_WIDTH / 2F;
        float textWidth = this.field_230712_o_.func_238414_a_(valueText) * scale;
        // Coordinates inside the scaled matrix are multiplied by scale, so divide back. With
        // centre 200 and text 20 wide, the on-screen width is 40 and x = 90, which is drawn at 180
        // and spans 180 to 220.
        float x = (centre - textWidth / 2F) / scale;
        float y = (this.topPos + READOUT_Y) / scale;
        this.field_230712_o_.func_243248_b(matrixStack, valueText, x, y, COLOUR_ACCENT);
        matrixStack.func_227865_b_();
    }

    /**
     * Tick marks and labels below the slider.
     */
    private void drawTicks(MatrixStack matrixStack) {
        for (double tick : TICKS) {
            // Ticks sit where the handle's centre would be, so the track is inset by half a handle
            // at each end. Strength 1 gives 0.5 × 152 = 76, and 20 + 4 + 76 = 100, the panel's
            // centre.
            int x = this.leftPos + SLIDER_X + HANDLE_WIDTH / 2 + (int) Math.round(strengthToFraction(tick) * (SLIDER_WIDTH - HANDLE_WIDTH));
            func_238467_a_(matrixStack, x, this.topPos + TICK_Y, x + 1, this.topPos + TICK_Y + TICK_HEIGHT, COLOUR_LABEL);

            ITextComponent tickText = new StringTextComponent(formatNumber(tick));
            this.field_230712_o_.func_243248_b(matrixStack, tickText, x - this.field_230712_o_.func_238414_a_(tickText) / 2F, this.topPos + TICK_LABEL_Y, COLOUR_HINT);
        }
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Enter applies and closes.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.func_231175_as__();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            // Left and right arrows nudge the value; shift makes it "fine".
            double step = func_231173_s_() ? FINE_STEP : COARSE_STEP;
            // Handled keys return true so super doesn't also act on them.
            this.nudge(keyCode == GLFW.GLFW_KEY_RIGHT ? step : -step);
            return true;
        }

        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double deltaScroll) {
        // Only the sign of the scroll is used: one step per event, whatever the magnitude.
        if (deltaScroll != 0) {
            double step = func_231173_s_() ? FINE_STEP : COARSE_STEP;
            this.nudge(deltaScroll > 0 ? step : -step);
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, deltaScroll);
    }

    private void nudge(double delta) {
        // Rounding after the add keeps the value on the 0.01 grid, so repeated nudges don't drift
        // (0.1 + 0.2 becomes 0.3).
        this.setStrength(roundToStep(this.strength + delta));
    }

    private ITextComponent valueText() {
        // Locale.ROOT keeps "." as the decimal point for every user.
        return new TranslationTextComponent("gui.gravitymod.gravity_strength_adjuster.value", String.format(Locale.ROOT, "%.2f", this.strength));
    }

    // -- slider -------------------------------------------------------------------------------

    /**
     * The strength slider: a track with a draggable handle.
     */
    private final class StrengthSlider extends Widget {

        private StrengthSlider(int x, int y) {
            super(x, y, SLIDER_WIDTH, SLIDER_HEIGHT, StringTextComponent.field_240750_d_);
            this.func_238482_a_(GravityStrengthAdjusterScreen.this.valueText());
        }

        @Override
        public void func_230431_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
            // A 4-pixel track centred on the widget: with height 16 it runs from y + 6 to y + 10.
            int trackTop = this.field_230691_m_ + this.field_230689_k_ / 2 - 2;
            int trackBottom = trackTop + 4;

            // Unfilled portion first, then the filled portion over the top, then the head over both.
            int headLeft = this.headLeft();
            func_238467_a_(matrixStack, this.field_230690_l_, trackTop, this.field_230690_l_ + this.field_230688_j_, trackBottom, COLOUR_TRACK);
            // The filled part ends at the handle's centre.
            func_238467_a_(matrixStack, this.field_230690_l_, trackTop, headLeft + HANDLE_WIDTH / 2, trackBottom, COLOUR_TRACK_FILLED);

            boolean hovered = this.func_230449_g_() || this.func_230999_j_();
            int rimColour = hovered ? 0xFFFFFFFF : 0xFF9E9E9E;
            // The rim is one pixel larger on every side; the body drawn next covers all but that
            // edge.
            func_238467_a_(matrixStack, headLeft - 1, this.field_230691_m_ - 1, headLeft + HANDLE_WIDTH + 1, this.field_230691_m_ + this.field_230689_k_ + 1, rimColour);
            func_238467_a_(matrixStack, headLeft, this.field_230691_m_, headLeft + HANDLE_WIDTH, this.field_230691_m_ + this.field_230689_k_, hovered ? 0xFF2A2A2A : 0xFF000000);
        }

        private int headLeft() {
            // The head travels width minus handle (160 - 8 = 152 px), so it never overhangs the
            // right end.
            return this.field_230690_l_ + (int) Math.round(strengthToFraction(strength) * (this.field_230688_j_ - HANDLE_WIDTH));
        }

        @Override
        public void func_230982_a_(double mouseX, double mouseY) {
            this.setFromMouse(mouseX);
        }

        @Override
        protected void func_230983_a_(double mouseX, double mouseY, double deltaX, double deltaY) {
            this.setFromMouse(mouseX);
        }

        private void setFromMouse(double mouseX) {
            // Map the click onto the head's centre, not its left edge, or clicking at the strength N
            // position wouldn't put the head there.
            double headLeft = mouseX - this.field_230690_l_ - HANDLE_WIDTH / 2.0;
            // Clicks past either end give a fraction outside 0 to 1, which fractionToStrength
            // clamps.
            double fraction = headLeft / (this.field_230688_j_ - HANDLE_WIDTH);
            setStrength(roundToStep(fractionToStrength(fraction)));
        }

        @Override
        public void func_230988_a_(@Nonnull SoundHandler soundHandler) {
            // Clicking doesn't select anything, so don't play the stock button click.
        }

        @Override
        public void func_231000_a__(double mouseX, double mouseY) {
            // Play the click on release instead, as vanilla sliders do.
            Minecraft.func_71410_x().func_147118_V().func_147682_a(SimpleSound.func_184371_a(SoundEvents.field_187909_gi, 1.0F));
            // Releasing the handle sends straight away rather than waiting for the next tick.
            sendIfChanged();
        }
    }

    // -- the mapping ----------------------------------------------------------------------------

    /**
     * Converts the slider's position (0 to 1 along the track) into a strength (0 to 10).
     * <p>
     * The track's two halves are linear, but of different resolutions: the first half covers 0 to 1 and
     * the second covers 1 to 10, so the 0 to 1 region gets half of the travel to itself.
     */
    private static double fractionToStrength(double fraction) {
        // For example 0.25 gives 0.5, 0.75 gives 5.5 and 1 gives 10. Both halves give 1 at 0.5, so
        // the mapping is continuous.
        fraction = Math.max(0D, Math.min(1D, fraction));
        if (fraction <= 0.5D) {
            return 0D + (fraction / 0.5D) * 1D;
        }
        return 1D + ((fraction - 0.5D) / 0.5D) * 9D;
    }

    /**
     * The inverse of {@link #fractionToStrength(double)}: where on the track a strength sits.
     */
    private static double strengthToFraction(double strength) {
        // 5 gives 0.5 + 0.5 × 4/9 ≈ 0.722. A non-finite input lands at 0.5 through clamp.
        strength = clamp(strength);
        if (strength <= 1D) {
            return 0.5D * ((strength - 0D) / 1D);
        }
        return 0.5D + 0.5D * ((strength - 1D) / 9D);
    }

    private static double clamp(double strength) {
        // Math.max and Math.min would pass NaN through, so non-finite input becomes normal gravity
        // instead.
        if (!Double.isFinite(strength)) {
            return IGravityCapability.DEFAULT_STRENGTH;
        }
        return Math.max(IGravityCapability.MIN_STRENGTH, Math.min(IGravityCapability.MAX_STRENGTH, strength));
    }

    private static double roundToStep(double value) {
        // Nearest hundredth: 5.4567 becomes 545.67, then 546, then 5.46.
        return Math.round(value * 100D) / 100D;
    }

    /**
     * Formats a value to at most two decimal places, dropping trailing zeros and a trailing point.
     */
    private static String formatNumber(double value) {
        String text = String.format(Locale.ROOT, "%.2f", value);
        // "%.2f" always writes a point, so only fractional zeros can be removed: "10.00" becomes
        // "10." and then "10".
        text = text.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    // -- palette & metrics ------------------------------------------------------------------------------------------

    private static final int PANEL_WIDTH = 200;
    /**
     * Offsets below are from topPos and must stay inside the panel; the buttons end at 110 + 18 =
     * 128, within 136.
     */
    private static final int PANEL_HEIGHT = 136;
    private static final int TITLE_Y = 7;
    private static final int READOUT_Y = 32;
    private static final int SLIDER_X = 20;
    private static final int SLIDER_Y = 58;
    private static final int SLIDER_HEIGHT = 16;
    private static final int TICK_Y = 76;
    private static final int TICK_HEIGHT = 3;
    private static final int TICK_LABEL_Y = 81;
    private static final int HINT_Y = 97;
    private static final int BUTTON_Y = 110;
    private static final int BUTTON_WIDTH = 70;
    private static final int BUTTON_HEIGHT = 18;
    private static final int BUTTON_MARGIN = 16;

    /** Width of the slider's track, and of the handle that travels along it. */
    private static final int SLIDER_WIDTH = 160;
    /**
     * Must stay below SLIDER_WIDTH: the travel, SLIDER_WIDTH - HANDLE_WIDTH, is a divisor in
     * setFromMouse.
     */
    private static final int HANDLE_WIDTH = 8;

    /**
     * Colours are ARGB, so the top byte is alpha: the shadow is partly see-through and the body
     * nearly opaque.
     */
    private static final int COLOUR_SHADOW = 0x60000000;
    private static final int COLOUR_BORDER = 0xFF5A5A5A;
    private static final int COLOUR_BACKGROUND = 0xF2141414;
    private static final int COLOUR_TITLE_BAR = 0xFF262626;
    private static final int COLOUR_ACCENT = 0xFFFFE77B;
    private static final int COLOUR_DIVIDER = 0x40FFE77B;
    private static final int COLOUR_LABEL = 0xFFC6C6C6;
    private static final int COLOUR_HINT = 0xFF7F7F7F;
    private static final int COLOUR_TRACK = 0xFF3C3C3C;
    private static final int COLOUR_TRACK_FILLED = 0xFF8C7F44;
}
