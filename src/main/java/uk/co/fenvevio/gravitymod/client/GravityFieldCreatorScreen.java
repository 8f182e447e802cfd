/*
 * Client container screen that edits a gravity field creator's settings and sends them all to the
 * server in one GravityFieldConfigPacket. Each func_231160_c_ pass reads starting values from the
 * container's tile entity, or from defaults when there is none, and keeps any text already typed.
 * It then builds seven range-checked number fields, a direction dropdown button, four toggle
 * buttons and done/cancel buttons. The nested ValueField pairs each text widget with its bounds,
 * absolute position and tooltip, and handles parsing, clamping and colouring. Clicks go to the
 * open direction list first, the scroll wheel nudges the hovered field, and keys cover Escape,
 * Enter, Tab cycling and the inventory key.
 */
package uk.co.fenvevio.gravitymod.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;

import org.lwjgl.glfw.GLFW;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.block.GravityFieldCreatorTileEntity;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.container.GravityFieldCreatorContainer;
import uk.co.fenvevio.gravitymod.network.GravityFieldConfigPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;

/**
 * Client GUI for the gravity field creator: the zone size and offset, the
 * field direction, its strength, and four toggles (field visible, keep
 * gravity, affect players, affect cubes).
 *
 * <p>All controls - number fields, buttons, the direction menu - are drawn
 * flat.</p>
 */
public final class GravityFieldCreatorScreen extends ContainerScreen<GravityFieldCreatorContainer> {
    /**
     * Panel size, given to field_146999_f and field_147000_g in the constructor and used for the
     * background rectangles; the column anchors below are derived from the width (240 / 2 - 4 =
     * 116).
     */
    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 231;
    private static final int FIELD_WIDTH = 52;
    private static final int FIELD_HEIGHT = 18;

    // Two-column form pairs:  [Label][Field]      [Label][Field]
    // Labels are right-aligned to end just before their field.
    private static final int LEFT_LABEL_RIGHT = 60;
    /**
     * Left fields start at x 64 and right fields at x 176; with FIELD_WIDTH 52 they end at 116 and
     * 228, which match LEFT_COLUMN_RIGHT and RIGHT_COLUMN_RIGHT.
     */
    private static final int LEFT_FIELD_X = LEFT_LABEL_RIGHT + 4;
    private static final int RIGHT_LABEL_RIGHT = 172;
    private static final int RIGHT_FIELD_X = RIGHT_LABEL_RIGHT + 4;

    // Column anchors for the section-header rules (Y = text top + 3).
    private static final int LEFT_COLUMN_X = 12;
    /**
     * The columns meet around the panel's centre line at 120, with an 8px gap between 116 and 124,
     * and each stays 12px in from its panel edge.
     */
    private static final int LEFT_COLUMN_RIGHT = PANEL_WIDTH / 2 - 4;
    private static final int RIGHT_COLUMN_X = PANEL_WIDTH / 2 + 4;
    private static final int RIGHT_COLUMN_RIGHT = PANEL_WIDTH - 12;

    // Panel-relative element Y positions.
    private static final int TITLE_Y = 7;
    /**
     * The size and offset rows fall at 41, 63 and 85 (see rowY). The gravity rows then step by the
     * same 22px: 125, 147, 169. The buttons at 205 end at 223, inside the 231px panel.
     */
    private static final int SIZE_HEADER_Y = 27;
    private static final int FIRST_ROW_Y = 41;
    private static final int ROW_SPACING = 22;
    private static final int GRAVITY_HEADER_Y = 111;
    private static final int GRAVITY_ROW_Y = 125;
    private static final int VISIBLE_ROW_Y = 147;
    private static final int TARGET_ROW_Y = 169;
    private static final int HINT_Y = 192;
    private static final int BUTTON_Y = 205;
    private static final int BUTTON_WIDTH = 88;

    /**
     * Step applied per scroll notch by func_231043_a_; the fine step is used when func_231173_s_()
     * returns true.
     */
    private static final double COARSE_STEP = 1.0;
    private static final double FINE_STEP = 0.1;

    // Flat GUI palette (ARGB).
    private static final int COLOUR_SHADOW = 0x60000000;
    private static final int COLOUR_BORDER = 0xFF5A5A5A;
    private static final int COLOUR_BACKGROUND = 0xF2141414;
    private static final int COLOUR_TITLE_BAR = 0xFF262626;
    private static final int COLOUR_ACCENT = 0xFFFFE77B;
    private static final int COLOUR_DIVIDER = 0x40FFE77B;
    private static final int COLOUR_LABEL = 0xFFC6C6C6;
    private static final int COLOUR_HINT = 0xFF7F7F7F;
    private static final int COLOUR_TEXT_OK = 0xE0E0E0;
    private static final int COLOUR_TEXT_BAD = 0xFF5555;

    /**
     * Insertion order from func_231160_c_ (width, height, depth, offset X, Y, Z, strength) sets
     * the Tab cycle order and which field wins tooltip and scroll hit tests. The list is cleared
     * on every rebuild.
     */
    private final List<ValueField> valueFields = new ArrayList<>();
    private ValueField widthField;
    private ValueField depthField;
    private ValueField heightField;
    private ValueField offsetXField;
    private ValueField offsetYField;
    private ValueField offsetZField;
    private ValueField strengthField;
    private Button directionButton;

    /**
     * Null until the first func_231160_c_ pass reads it from the tile; after that it is kept
     * across rebuilds and changed only by the dropdown.
     */
    private EnumGravityDirection direction;

    /**
     * Boxed so that null can mean "not yet read from the tile". Once set, these values survive
     * window rebuilds, and they are only changed by their toggle buttons.
     */
    private Boolean fieldVisible;
    private Boolean keepGravity;
    private Boolean affectPlayers;
    private Boolean affectCubes;

    // true while the direction dropdown list is expanded.
    private boolean directionMenuOpen;
    /**
     * Absolute screen position of the direction button, shared by the arrow drawing, the menu
     * placement and the menu hit tests.
     */
    private int directionButtonX;
    private int directionButtonY;

    /**
     * Sets the panel size on the inherited fields before any layout pass uses them.
     */
    public GravityFieldCreatorScreen(GravityFieldCreatorContainer container, PlayerInventory inventory, ITextComponent displayName) {
        super(container, inventory, displayName);
        this.field_146999_f = PANEL_WIDTH;
        this.field_147000_g = PANEL_HEIGHT;
    }

    @Override
    protected void func_231160_c_() {
        GravityFieldCreatorTileEntity tile = this.field_147002_h.getTileEntity();
        // Capture the current text (or tile defaults on the first open) before
        // rebuilding, so a window resize doesn't clobber in-progress edits.
        String width = this.keepOr(this.widthField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getWidth, GravityFieldCreatorTileEntity.DEFAULT_SIZE)));
        // Each value falls back to the tile getter through tileValue; the offsets fall back to 0
        // when no tile exists.
        String depth = this.keepOr(this.depthField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getDepth, GravityFieldCreatorTileEntity.DEFAULT_SIZE)));
        String height = this.keepOr(this.heightField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getHeight, GravityFieldCreatorTileEntity.DEFAULT_SIZE)));
        String offsetX = this.keepOr(this.offsetXField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getOffsetX, 0D)));
        String offsetY = this.keepOr(this.offsetYField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getOffsetY, 0D)));
        String offsetZ = this.keepOr(this.offsetZField, () -> formatNumber(this.tileValue(GravityFieldCreatorTileEntity::getOffsetZ, 0D)));
        // Strength reads the tile directly, with IGravityCapability.DEFAULT_STRENGTH when there is
        // none.
        String strength = this.keepOr(this.strengthField, () -> formatNumber(tile == null ? IGravityCapability.DEFAULT_STRENGTH : tile.getStrength()));
        // Only filled while still null, so a rebuild keeps the user's choice. With no tile the
        // defaults are DOWN, visible, no keep-gravity, players and cubes affected.
        if (this.direction == null) {
            this.direction = tile == null ? EnumGravityDirection.DOWN : tile.getDirection();
        }
        if (this.fieldVisible == null) {
            this.fieldVisible = tile == null || tile.isFieldVisible();
        }
        if (this.keepGravity == null) {
            this.keepGravity = tile != null && tile.isKeepGravity();
        }
        if (this.affectPlayers == null) {
            this.affectPlayers = tile == null || tile.isAffectPlayers();
        }
        if (this.affectCubes == null) {
            this.affectCubes = tile == null || tile.isAffectCubes();
        }

        // Runs after the old field text has been captured above, because the fields are recreated
        // from scratch below.
        super.func_231160_c_();

        // Drops the previous pass's ValueFields so that hit tests and Tab cycling only see the
        // widgets created below.
        this.valueFields.clear();
        // Bounds used for clamping and for the validation colouring.
        double sizeMin = GravityFieldCreatorTileEntity.MIN_SIZE;
        double sizeMax = GravityFieldCreatorTileEntity.MAX_SIZE;
        double offsetMax = GravityFieldCreatorTileEntity.MAX_OFFSET;

        // Hover tooltips stating each field's allowed range
        ITextComponent sizeTooltip = new TranslationTextComponent("gui.gravitymod.gravity_field_creator.size_tooltip",
                formatNumber(sizeMin), formatNumber(sizeMax));
        ITextComponent offsetTooltip = new TranslationTextComponent("gui.gravitymod.gravity_field_creator.offset_tooltip",
                formatNumber(-offsetMax), formatNumber(offsetMax));
        // Left column: zone dimensions (Width/Height/Depth)
        this.widthField = this.addValueField(LEFT_FIELD_X, rowY(0), width, sizeMin, sizeMax, sizeTooltip);
        // Height sits above depth on screen, so the list order is width, height, depth, while the
        // packet sends width, depth, height.
        this.heightField = this.addValueField(LEFT_FIELD_X, rowY(1), height, sizeMin, sizeMax, sizeTooltip);
        this.depthField = this.addValueField(LEFT_FIELD_X, rowY(2), depth, sizeMin, sizeMax, sizeTooltip);
        // Right column: zone offset (matching rows)
        this.offsetXField = this.addValueField(RIGHT_FIELD_X, rowY(0), offsetX, -offsetMax, offsetMax, offsetTooltip);
        this.offsetYField = this.addValueField(RIGHT_FIELD_X, rowY(1), offsetY, -offsetMax, offsetMax, offsetTooltip);
        this.offsetZField = this.addValueField(RIGHT_FIELD_X, rowY(2), offsetZ, -offsetMax, offsetMax, offsetTooltip);
        // Gravity group, below the size/offset columns: the strength
        this.strengthField = this.addValueField(RIGHT_FIELD_X, GRAVITY_ROW_Y, strength, IGravityCapability.MIN_STRENGTH, IGravityCapability.MAX_STRENGTH,
                new TranslationTextComponent("gui.gravitymod.gravity_field_creator.strength_tooltip",
                        formatNumber(IGravityCapability.MIN_STRENGTH), formatNumber(IGravityCapability.MAX_STRENGTH)));
        // Direction dropdown button in the left column of the gravity row.
        this.directionButtonX = this.field_147003_i + LEFT_FIELD_X;
        // The lambda below only flips directionMenuOpen; the choice itself is made in
        // func_231044_a_ while the list is open.
        this.directionButtonY = this.field_147009_r + GRAVITY_ROW_Y;
        this.directionButton = this.func_230480_a_(new FlatButton(this.directionButtonX, this.directionButtonY,
                FIELD_WIDTH, FIELD_HEIGHT, directionName(this.direction), button -> this.directionMenuOpen = !this.directionMenuOpen));

        // Visibility and keep-gravity toggles.
        this.addToggle(LEFT_FIELD_X, VISIBLE_ROW_Y, () -> this.fieldVisible, value -> this.fieldVisible = value);
        // Each toggle reads and writes its screen field through lambdas, so the values persist
        // across rebuilds even though the buttons are recreated.
        this.addToggle(RIGHT_FIELD_X, VISIBLE_ROW_Y, () -> this.keepGravity, value -> this.keepGravity = value);
        // Which entities the field affects.
        this.addToggle(LEFT_FIELD_X, TARGET_ROW_Y, () -> this.affectPlayers, value -> this.affectPlayers = value);
        this.addToggle(RIGHT_FIELD_X, TARGET_ROW_Y, () -> this.affectCubes, value -> this.affectCubes = value);

        // Done sits 24px in from the left edge and cancel 24px in from the right (x offset 240 -
        // 24 - 88 = 128). Cancel only calls func_231175_as__ and sends nothing.
        this.func_230480_a_(new FlatButton(this.field_147003_i + 24, this.field_147009_r + BUTTON_Y, BUTTON_WIDTH, FIELD_HEIGHT,
                new TranslationTextComponent("gui.gravitymod.gravity_field_creator.done"), button -> this.saveAndClose()));
        this.func_230480_a_(new FlatButton(this.field_147003_i + PANEL_WIDTH - 24 - BUTTON_WIDTH, this.field_147009_r + BUTTON_Y, BUTTON_WIDTH, FIELD_HEIGHT,
                new TranslationTextComponent("gui.gravitymod.gravity_field_creator.cancel"), button -> this.func_231175_as__()));

        // After every layout pass, focus is placed on the width field, both as the screen's
        // func_231035_a_ target and through the widget's own func_146195_b flag.
        this.func_231035_a_(this.widthField.widget);
        this.widthField.widget.func_146195_b(true);
    }

    /** Panel-relative Y of the n-th two-column row (size/offset groups). */
    private static int rowY(int row) {
        // Example: row 2 gives 41 + 2 * 22 = 85.
        return FIRST_ROW_Y + (row * ROW_SPACING);
    }

    /** A flat toggle button whose label tracks its boolean; {@code set}
     * commits the flipped value. */
    private void addToggle(int xOffset, int yOffset, BooleanSupplier get, Consumer<Boolean> set) {
        // Clicking sets the negation of the current value, then rebuilds the label from get again,
        // so the label shows the stored value rather than the assumed one.
        this.func_230480_a_(new FlatButton(this.field_147003_i + xOffset, this.field_147009_r + yOffset, FIELD_WIDTH, FIELD_HEIGHT,
                toggleLabel(get.getAsBoolean()),
                button -> {
                    set.accept(!get.getAsBoolean());
                    button.func_238482_a_(toggleLabel(get.getAsBoolean()));
                }));
    }

    /** Tile value, or the fallback when there is no tile entity. */
    private double tileValue(ToDoubleFunction<GravityFieldCreatorTileEntity> getter, double fallback) {
        // Looks the tile up again on every call, so a null tile is handled each time.
        GravityFieldCreatorTileEntity tile = this.field_147002_h.getTileEntity();
        return tile == null ? fallback : getter.applyAsDouble(tile);
    }

    /** Reuses the live field's text across a resize, else asks the tile. */
    private String keepOr(@Nullable ValueField existing, Supplier<String> fromBlock) {
        // A live field's text is returned unchanged, even if it is invalid or out of range. Only
        // the first pass, when the fields are still null, consults the tile.
        return existing == null ? fromBlock.get() : existing.widget.func_146179_b();
    }

    private ValueField addValueField(int xOffset, int yOffset, String initialValue, double min, double max, ITextComponent tooltip) {
        // The offsets are panel-relative; adding field_147003_i and field_147009_r gives absolute
        // coordinates, which ValueField keeps for its hit tests.
        int absoluteX = this.field_147003_i + xOffset;
        int absoluteY = this.field_147009_r + yOffset;
        TextFieldWidget widget = new TextFieldWidget(this.field_230712_o_, absoluteX, absoluteY, FIELD_WIDTH, FIELD_HEIGHT,
            StringTextComponent.field_240750_d_);
        // One extra character of length is allowed when negatives are allowed, leaving room for
        // the minus sign.
        widget.func_146203_f(min < 0D ? 8 : 7);
        // The predicate accepts digits with at most one dot and a minus only for negative ranges.
        // It also lets through "", "." and "-", which fail to parse and turn red.
        widget.func_200675_a(value -> value.matches(min < 0D ? "-?\\d*(?:\\.\\d*)?" : "\\d*(?:\\.\\d*)?"));
        // The text is set before the responder is attached below, so the colour is refreshed
        // explicitly once the field exists.
        widget.func_146180_a(initialValue);
        ValueField field = new ValueField(widget, absoluteX, absoluteY, min, max, tooltip);
        // Recolours the text on every change reported to the responder, which keeps the red/normal
        // state in step with the input.
        widget.func_212954_a(value -> field.refreshTextColour());
        field.refreshTextColour();
        this.func_230480_a_(widget);
        this.valueFields.add(field);
        return field;
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrixStack);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Arrow marking the direction button as a dropdown.
        drawDownArrow(matrixStack, this.directionButtonX + FIELD_WIDTH - 10, this.directionButtonY + 8, COLOUR_ACCENT);
        // While the list is open, tooltips are suppressed so they don't cover it. Otherwise only
        // the first hovered field's tooltip is drawn.
        if (this.directionMenuOpen) {
            this.renderDirectionMenu(matrixStack, mouseX, mouseY);
        } else {
            // Field tooltips, skipped while the menu is open.
            for (ValueField field : this.valueFields) {
                if (field.isMouseOver(mouseX, mouseY)) {
                    this.func_238652_a_(matrixStack, field.tooltip, mouseX, mouseY);
                    break;
                }
            }
        }
    }

    @Override
    protected void func_230450_a_(@Nonnull MatrixStack matrixStack, float partialTicks, int mouseX, int mouseY) {
        int left = this.field_147003_i;
        int top = this.field_147009_r;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        // Drop shadow, then border fill, panel fill and title bar
        func_238467_a_(matrixStack, left + 3, top + 3, right + 3, bottom + 3, COLOUR_SHADOW);
        func_238467_a_(matrixStack, left, top, right, bottom, COLOUR_BORDER);
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, bottom - 1, COLOUR_BACKGROUND);
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, top + 20, COLOUR_TITLE_BAR);
        func_238467_a_(matrixStack, left + 1, top + 20, right - 1, top + 21, COLOUR_DIVIDER);
        // Title centred on the panel
        func_238472_a_(matrixStack, this.field_230712_o_, this.field_230704_d_, left + (PANEL_WIDTH / 2), top + TITLE_Y, 0xFFFFFFFF);

        // Section headers and right-aligned field labels
        this.drawSectionHeader(matrixStack, "gui.gravitymod.gravity_field_creator.size", LEFT_COLUMN_X, SIZE_HEADER_Y, LEFT_COLUMN_RIGHT);
        this.drawSectionHeader(matrixStack, "gui.gravitymod.gravity_field_creator.offset", RIGHT_COLUMN_X, SIZE_HEADER_Y, RIGHT_COLUMN_RIGHT);
        // Left column: size rows (Width/Height/Depth)
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.width", LEFT_LABEL_RIGHT, rowY(0));
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.height", LEFT_LABEL_RIGHT, rowY(1));
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.depth", LEFT_LABEL_RIGHT, rowY(2));
        // Right column: offset rows (matching X/Y/Z ordering)
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.offset_x", RIGHT_LABEL_RIGHT, rowY(0));
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.offset_y", RIGHT_LABEL_RIGHT, rowY(1));
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.offset_z", RIGHT_LABEL_RIGHT, rowY(2));
        // Gravity group: direction and strength, then the toggle rows
        this.drawSectionHeader(matrixStack, "gui.gravitymod.gravity_field_creator.gravity", LEFT_COLUMN_X, GRAVITY_HEADER_Y, RIGHT_COLUMN_RIGHT);
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.direction", LEFT_LABEL_RIGHT, GRAVITY_ROW_Y);
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.strength", RIGHT_LABEL_RIGHT, GRAVITY_ROW_Y);
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.visible", LEFT_LABEL_RIGHT, VISIBLE_ROW_Y);
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.keep_gravity", RIGHT_LABEL_RIGHT, VISIBLE_ROW_Y);
        // Targeting toggles
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.affect_players", LEFT_LABEL_RIGHT, TARGET_ROW_Y);
        this.drawFieldLabel(matrixStack, "gui.gravitymod.gravity_field_creator.affect_cubes", RIGHT_LABEL_RIGHT, TARGET_ROW_Y);
        // The hint is centred under the toggle rows, between the last row and the buttons.
        func_238472_a_(matrixStack, this.field_230712_o_,
                new TranslationTextComponent("gui.gravitymod.gravity_field_creator.strength_hint"),
                left + (PANEL_WIDTH / 2), top + HINT_Y, COLOUR_HINT);
    }

    /**
     * Accent-coloured section title followed by a divider rule that fills from
     * just past the title to the column's right edge.
     */
    private void drawSectionHeader(MatrixStack matrixStack, String translationKey, int xOffset, int yOffset,
                                   int columnRight) {
        ITextComponent text = new TranslationTextComponent(translationKey);
        this.field_230712_o_.func_243248_b(matrixStack, text, this.field_147003_i + xOffset, this.field_147009_r + yOffset, COLOUR_ACCENT);
        // The rule starts 5px past the measured title width and is 1px tall, 3px below the text
        // top. It is skipped when the title leaves no room before columnRight.
        int ruleLeft = this.field_147003_i + xOffset + this.field_230712_o_.func_238414_a_(text) + 5;
        int ruleRight = this.field_147003_i + columnRight;
        if (ruleRight > ruleLeft) {
            func_238467_a_(matrixStack, ruleLeft, this.field_147009_r + yOffset + 3, ruleRight, this.field_147009_r + yOffset + 4, COLOUR_DIVIDER);
        }
    }

    /**
     * Field label right-aligned so that it ends at {@code labelRight}.
     */
    private void drawFieldLabel(MatrixStack matrixStack, String translationKey, int labelRight, int rowY) {
        ITextComponent text = new TranslationTextComponent(translationKey);
        // The x position is labelRight minus the text width, so the label ends 4px before its
        // field. The 5px drop lines the text up inside the 18px row.
        this.field_230712_o_.func_243248_b(matrixStack, text, this.field_147003_i + labelRight - this.field_230712_o_.func_238414_a_(text), this.field_147009_r + rowY + 5F,
                COLOUR_LABEL);
    }

    /**
     * Intentionally empty; everything this pass might draw is already drawn in func_230450_a_.
     */
    @Override
    protected void func_230451_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY) {
        // The title and all labels are drawn in the background pass.
    }

    /** Dropdown list with a 1px border around the button's width, drawn after
     * the widgets so it sits on top of them. */
    private void renderDirectionMenu(MatrixStack matrixStack, int mouseX, int mouseY) {
        // The list is one FIELD_HEIGHT row per enum constant. A fill 1px larger on every side is
        // drawn first, then the inner fill, leaving a 1px frame. Hover needs the cursor inside the
        // list and within that row's band.
        EnumGravityDirection[] directions = EnumGravityDirection.values();
        int listTop = this.directionMenuTop();
        int listBottom = listTop + (directions.length * FIELD_HEIGHT);
        func_238467_a_(matrixStack, this.directionButtonX - 1, listTop - 1, this.directionButtonX + FIELD_WIDTH + 1, listBottom + 1, 0xFFFFFFFF);
        func_238467_a_(matrixStack, this.directionButtonX, listTop, this.directionButtonX + FIELD_WIDTH, listBottom, 0xFF000000);
        for (int i = 0; i < directions.length; i++) {
            int optionY = listTop + (i * FIELD_HEIGHT);
            boolean hovered = this.isInsideDirectionMenu(mouseX, mouseY)
                && mouseY >= optionY && mouseY < optionY + FIELD_HEIGHT;
            if (hovered) {
                func_238467_a_(matrixStack, this.directionButtonX, optionY, this.directionButtonX + FIELD_WIDTH,
                        optionY + FIELD_HEIGHT, 0xFF3C3C3C);
            }
            boolean selected = directions[i] == this.direction;
            func_238472_a_(matrixStack, this.field_230712_o_, directionName(directions[i]),
                this.directionButtonX + (FIELD_WIDTH / 2), optionY + 5, selected ? COLOUR_ACCENT : 0xFFFFFFFF);
        }
    }

    /** Upward when there's no room to list below the button. */
    private int directionMenuTop() {
        // Example: with the button at y 300 and a 108px list, the list would start at 318. If 318
        // + 108 exceeded field_230709_l_, the list would instead start at 192 and end flush with
        // the button's top.
        int listHeight = EnumGravityDirection.values().length * FIELD_HEIGHT;
        int below = this.directionButtonY + FIELD_HEIGHT;
        return below + listHeight <= this.field_230709_l_ ? below : this.directionButtonY - listHeight;
    }

    /**
     * Same box as the drawn list, excluding the 1px frame; the hover drawing and click selection
     * both rely on it.
     */
    private boolean isInsideDirectionMenu(double mouseX, double mouseY) {
        int listTop = this.directionMenuTop();
        return mouseX >= this.directionButtonX && mouseX < this.directionButtonX + FIELD_WIDTH
            && mouseY >= listTop && mouseY < listTop + EnumGravityDirection.values().length * FIELD_HEIGHT;
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (this.directionMenuOpen) {
            if (this.isInsideDirectionMenu(mouseX, mouseY)) {
                // The row index is the floor of the offset divided by 18. Example: list top 318
                // and click at 355 give 37 / 18 = 2. The inside test keeps the ordinal within the
                // enum's range.
                int selected = (int) ((mouseY - this.directionMenuTop()) / FIELD_HEIGHT);
                this.direction = EnumGravityDirection.getSafeDirectionFromOrdinal(selected);
                this.directionButton.func_238482_a_(directionName(this.direction));
            }
            // Any click closes the list and is consumed
            this.directionMenuOpen = false;
            // Any click while the list is open is consumed, even outside it, so it never reaches
            // the widgets underneath.
            return true;
        }
        // Fields not under the cursor lose focus before super handles the click.
        for (ValueField field : this.valueFields) {
            if (!field.isMouseOver(mouseX, mouseY)) {
                field.widget.func_146195_b(false);
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        // Only the sign of delta counts, so one notch moves by exactly one step whatever its
        // magnitude. The value is clamped in ValueField.nudge.
        if (!this.directionMenuOpen && delta != 0D) {
            double step = func_231173_s_() ? FINE_STEP : COARSE_STEP;
            for (ValueField field : this.valueFields) {
                if (field.isMouseOver(mouseX, mouseY)) {
                    field.nudge(delta > 0D ? step : -step);
                    return true;
                }
            }
        }
        return super.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape closes an open list first; otherwise it saves, unlike the cancel button. Enter
        // saves even while the list is open.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape backs out of the dropdown first, and only then the screen
            if (this.directionMenuOpen) {
                this.directionMenuOpen = false;
            } else {
                this.saveAndClose();
            }
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.saveAndClose();
            return true;
        } else {
            // While a field has focus, Tab cycles focus and every other key stays with the widget.
            // The result is its own handling or func_212955_f(), and super is not consulted.
            TextFieldWidget focused = this.focusedField();
            if (focused != null) {
                if (keyCode == GLFW.GLFW_KEY_TAB) {
                    this.cycleFieldFocus(focused, !func_231173_s_());
                    return true;
                }
                return focused.func_231046_a_(keyCode, scanCode, modifiers) || focused.func_212955_f();
            } else if (this.field_230706_i_ != null && this.field_230706_i_.field_71474_y.field_151445_Q.isActiveAndMatches(InputMappings.func_197954_a(keyCode, scanCode))) {
                // The inventory key also saves and closes the screen
                this.saveAndClose();
                // The inventory key saves only when no field has focus, so typing its letter into
                // a field does not close the screen.
                return true;
            } else {
                return super.func_231046_a_(keyCode, scanCode, modifiers);
            }
        }
    }

    /** Tab / Shift+Tab: moves focus to the next or previous value field,
     * wrapping around. */
    private void cycleFieldFocus(TextFieldWidget current, boolean forwards) {
        // If the current widget is not found, the cycle starts from index 0.
        int index = 0;
        for (int i = 0; i < this.valueFields.size(); i++) {
            if (this.valueFields.get(i).widget == current) {
                index = i;
                break;
            }
        }
        int count = this.valueFields.size();
        // Going backwards adds count - 1 instead of subtracting 1, so the modulo stays
        // non-negative. With 7 fields, index 0 goes back to (0 + 6) % 7 = 6, the strength field,
        // and forwards from 6 wraps to 0.
        TextFieldWidget next = this.valueFields.get((index + (forwards ? 1 : count - 1)) % count).widget;
        current.func_146195_b(false);
        next.func_146195_b(true);
        this.func_231035_a_(next);
    }

    @Nullable
    private TextFieldWidget focusedField() {
        // Returns the first value field whose widget reports func_230999_j_(); the buttons are
        // never returned.
        for (ValueField field : this.valueFields) {
            if (field.widget.func_230999_j_()) {
                return field.widget;
            }
        }
        return null;
    }

    private void saveAndClose() {
        // Unparseable or non-finite text falls back to the defaults here, and finite values are
        // clamped to their field's range. The argument order (width, depth, height) must match the
        // packet constructor.
        double defaultSize = GravityFieldCreatorTileEntity.DEFAULT_SIZE;
        PacketHandler.INSTANCE.sendToServer(new GravityFieldConfigPacket(this.field_147002_h.getBlockPos(),
            this.widthField.value(defaultSize), this.depthField.value(defaultSize), this.heightField.value(defaultSize),
            this.offsetXField.value(0D), this.offsetYField.value(0D), this.offsetZField.value(0D), this.direction,
            this.strengthField.value(IGravityCapability.DEFAULT_STRENGTH), this.fieldVisible, this.keepGravity, this.affectPlayers, this.affectCubes));
        this.func_231175_as__();
    }

    private static ITextComponent directionName(EnumGravityDirection direction) {
        // The key suffix comes from the direction's func_176610_l() string.
        return new TranslationTextComponent("gui.gravitymod.direction." + direction.func_176610_l());
    }

    /** Yes/no label for a toggle button; green/red marks the state. */
    private static ITextComponent toggleLabel(boolean on) {
        // All four toggles share the visible_yes / visible_no keys; only the colour tells the
        // states apart at a glance.
        return new TranslationTextComponent(on
            ? "gui.gravitymod.gravity_field_creator.visible_yes"
            : "gui.gravitymod.gravity_field_creator.visible_no")
            .func_240699_a_(on ? TextFormatting.GREEN : TextFormatting.RED);
    }

    private static String formatNumber(double value) {
        // Locale.ROOT keeps '.' as the decimal mark, so the output passes the field's input
        // pattern. Trailing zeros are stripped and then a bare dot: 1.50 gives "1.5", and 100.00
        // gives "100." then "100", because the dot stops the strip before the integer zeros.
        String text = String.format(Locale.ROOT, "%.2f", value);
        if (text.indexOf('.') >= 0) {
            text = text.replaceAll("0+$", "");
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text;
    }

    /** A 5px wide, 3-row down-pointing arrow as stacked 1px rows. */
    private static void drawDownArrow(MatrixStack matrixStack, int left, int top, int colour) {
        for (int row = 0; row < 3; row++) {
            // Each row is inset 1px more on both sides, giving widths 5, 3 and 1.
            func_238467_a_(matrixStack, left + row, top + row, left + 5 - row, top + row + 1, colour);
        }
    }

    /**
     * Links one text widget to its allowed range, its absolute screen position and its hover
     * tooltip. The position must match the widget's own, because the hit tests use these
     * coordinates rather than the widget's.
     */
    private static final class ValueField {
        private final TextFieldWidget widget;
        private final int x;
        private final int y;
        private final double min;
        private final double max;
        private final ITextComponent tooltip;

        private ValueField(TextFieldWidget widget, int x, int y, double min, double max,
                           ITextComponent tooltip) {
            this.widget = widget;
            this.x = x;
            this.y = y;
            this.min = min;
            this.max = max;
            this.tooltip = tooltip;
        }

        private boolean isMouseOver(double mouseX, double mouseY) {
            // Half-open box the size of the widget; func_231044_a_, func_231043_a_ and the tooltip
            // loop all use it.
            return mouseX >= this.x && mouseX < this.x + FIELD_WIDTH && mouseY >= this.y && mouseY < this.y + FIELD_HEIGHT;
        }

        /**
         * Double.parseDouble accepts "1." and ".5", while "" and "-" throw and give the fallback.
         * A finite parse is clamped, so 12 in a -10..10 field yields 10.
         */
        private double value(double fallback) {
            try {
                double parsed = Double.parseDouble(this.widget.func_146179_b());
                return Double.isFinite(parsed) ? this.clamp(parsed) : fallback;
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }

        private void nudge(double amount) {
            // Text that doesn't parse starts from 0 clamped into range. For example, an empty
            // offset field scrolled up by 1 becomes "1", and "2.95" with the fine step becomes
            // 3.05... and is shown as "3.05".
            double fallback = this.clamp(0D);
            this.widget.func_146180_a(formatNumber(this.clamp(this.value(fallback) + amount)));
        }

        private double clamp(double value) {
            // The inner min caps at max and the outer max lifts to min; this assumes min is not
            // above max.
            return Math.max(this.min, Math.min(this.max, value));
        }

        /** Text turns red when it fails to parse or leaves the range. */
        private void refreshTextColour() {
            // Unlike value(), an out-of-range number is marked red here rather than clamped, even
            // though saving would clamp it.
            boolean valid;
            try {
                double parsed = Double.parseDouble(this.widget.func_146179_b());
                valid = Double.isFinite(parsed) && parsed >= this.min && parsed <= this.max;
            } catch (NumberFormatException ignored) {
                valid = false;
            }
            this.widget.func_146193_g(valid ? COLOUR_TEXT_OK : COLOUR_TEXT_BAD);
        }
    }
}
