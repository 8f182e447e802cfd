// Stand-in for Minecraft's net.minecraft.client.gui.screen.Screen: only what GravityMod calls.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.text.ITextComponent;

/**
 * A GUI screen with its widgets ("buttons") and event listeners ("children"). Events go to the
 * children as in the game: a click goes to the first child that takes it, which becomes the focused
 * listener; keys and typed characters go to the focused listener; drags go to it while the left
 * button is held; releases and scrolls go to the child under the pointer. Escape closes the screen
 * when {@link #func_231177_au__()} allows it.
 */
public abstract class Screen extends AbstractGui implements IGuiEventListener {
    /** title */
    protected final ITextComponent field_230704_d_;
    /** children: every event listener, widgets included */
    protected final List<IGuiEventListener> field_230705_e_ = new ArrayList<>();
    /** minecraft */
    protected Minecraft field_230706_i_;
    /** width */
    public int field_230708_k_;
    /** height */
    public int field_230709_l_;
    /** buttons: the widgets, rendered in order */
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    /** font */
    protected FontRenderer field_230712_o_;
    private IGuiEventListener listener;
    private boolean dragging;

    protected Screen(ITextComponent title) {
        this.field_230704_d_ = title;
    }

    /** init(Minecraft, width, height): takes the client and size, clears the widgets and calls {@link #func_231160_c_()}. */
    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        this.field_230706_i_ = minecraft;
        this.field_230712_o_ = minecraft.field_71466_p;
        this.field_230708_k_ = width;
        this.field_230709_l_ = height;
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        this.func_231035_a_(null);
        this.func_231160_c_();
    }

    /** init: adds the widgets; nothing by default. */
    protected void func_231160_c_() {
    }

    /** addButton: a widget that is rendered and takes events. */
    protected <T extends Widget> T func_230480_a_(T widget) {
        this.field_230710_m_.add(widget);
        return this.func_230481_d_(widget);
    }

    /** addListener: takes events but is not rendered. */
    protected <T extends IGuiEventListener> T func_230481_d_(T listener) {
        this.field_230705_e_.add(listener);
        return listener;
    }

    /** getEventListeners */
    public List<? extends IGuiEventListener> func_231039_at__() {
        return this.field_230705_e_;
    }

    /** setListener */
    public void func_231035_a_(IGuiEventListener listener) {
        this.listener = listener;
    }

    /** setDragging */
    public void func_231037_b__(boolean dragging) {
        this.dragging = dragging;
    }

    /** render: renders the widgets. */
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : this.field_230710_m_) {
            widget.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        }
    }

    /** renderBackground: draws nothing. */
    public void func_230446_a_(MatrixStack matrixStack) {
    }

    /** renderTooltip: draws nothing. */
    public void func_238652_a_(MatrixStack matrixStack, ITextComponent text, int mouseX, int mouseY) {
    }

    /** tick: nothing by default. */
    public void func_231023_e_() {
    }

    /** shouldCloseOnEsc */
    public boolean func_231177_au__() {
        return true;
    }

    /** closeScreen (onClose): shows no screen. */
    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(null);
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void func_231164_f_() {
    }

    /** isPauseScreen */
    public boolean func_231178_ax__() {
        return true;
    }

    /** hasShiftDown */
    public static boolean func_231173_s_() {
        return InputMappings.func_216506_a(0L, GLFW.GLFW_KEY_LEFT_SHIFT) || InputMappings.func_216506_a(0L, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (IGuiEventListener child : new ArrayList<>(this.func_231039_at__())) {
            if (child.func_231044_a_(mouseX, mouseY, button)) {
                this.func_231035_a_(child);
                if (button == 0) {
                    this.func_231037_b__(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        this.func_231037_b__(false);
        IGuiEventListener child = this.listenerAt(mouseX, mouseY);
        return child != null && child.func_231048_c_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.listener != null && this.dragging && button == 0
            && this.listener.func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        IGuiEventListener child = this.listenerAt(mouseX, mouseY);
        return child != null && child.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.func_231177_au__()) {
            this.func_231175_as__();
            return true;
        }
        return this.listener != null && this.listener.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        return this.listener != null && this.listener.func_231042_a_(codePoint, modifiers);
    }

    private IGuiEventListener listenerAt(double mouseX, double mouseY) {
        for (IGuiEventListener child : this.func_231039_at__()) {
            if (child.func_231047_b_(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }
}
