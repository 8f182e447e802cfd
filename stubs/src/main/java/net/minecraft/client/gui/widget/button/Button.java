// Stand-in for Minecraft's net.minecraft.client.gui.widget.button.Button: only what GravityMod calls.
package net.minecraft.client.gui.widget.button;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

/** A widget whose click, or Enter/Space while it has the screen's focus, calls its press action. */
public class Button extends Widget {
    private final IPressable onPress;

    public Button(int x, int y, int width, int height, ITextComponent message, IPressable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    public void func_230930_b_() {
        this.onPress.onPress(this);
    }

    @Override
    public void func_230982_a_(double mouseX, double mouseY) {
        this.func_230930_b_();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Keys reach a button only while it is its screen's focused listener: Enter, Space and
        // keypad Enter press it.
        if (this.field_230693_o_ && this.field_230694_p_ && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE
                || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            this.func_230988_a_(Minecraft.func_71410_x().func_147118_V());
            this.func_230930_b_();
            return true;
        }
        return false;
    }

    public interface IPressable {
        void onPress(Button button);
    }
}
