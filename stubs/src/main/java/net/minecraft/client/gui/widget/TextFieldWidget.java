// Stand-in for Minecraft's net.minecraft.client.gui.widget.TextFieldWidget: only what GravityMod calls.
package net.minecraft.client.gui.widget;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

/**
 * An editable line of text with a cursor. Typing inserts at the cursor while the field is focused,
 * visible and enabled; a change is kept only if the validator accepts the whole new text, and the
 * responder hears every kept change. Text never grows past the maximum length. There is no
 * selection and no clipboard in the stand-in.
 */
public class TextFieldWidget extends Widget {
    private static final int CHARACTER_WIDTH = 6;
    private static final int TEXT_INSET = 4;

    private final FontRenderer font;
    private String text = "";
    private int maxStringLength = 32;
    private int cursorPosition;
    private boolean enabled = true;
    private Predicate<String> validator = Objects::nonNull;
    private Consumer<String> responder;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder: told the new text after each change. */
    public void func_212954_a(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setText: replaces the text if the validator accepts it, cut to the maximum length; the cursor goes to the end. */
    public void func_146180_a(String newText) {
        if (this.validator.test(newText)) {
            this.text = newText.length() > this.maxStringLength ? newText.substring(0, this.maxStringLength) : newText;
            this.cursorPosition = this.text.length();
            this.onTextChanged();
        }
    }

    /** getText */
    public String func_146179_b() {
        return this.text;
    }

    /** setValidator */
    public void func_200675_a(Predicate<String> validator) {
        this.validator = validator;
    }

    /** setMaxStringLength: cuts longer text down. */
    public void func_146203_f(int length) {
        this.maxStringLength = length;
        if (this.text.length() > length) {
            this.text = this.text.substring(0, length);
            this.cursorPosition = Math.min(this.cursorPosition, length);
            this.onTextChanged();
        }
    }

    /** setFocused2 */
    public void func_146195_b(boolean focused) {
        this.func_230996_d_(focused);
    }

    /** setTextColor */
    public void func_146193_g(int colour) {
    }

    /** canWrite: visible, focused and enabled. */
    public boolean func_212955_f() {
        return this.field_230694_p_ && this.func_230999_j_() && this.enabled;
    }

    /** Focuses the field when the click lands on it and unfocuses it otherwise; the cursor goes to the clicked character. */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (!this.field_230694_p_) {
            return false;
        }
        boolean inside = mouseX >= this.field_230690_l_ && mouseX < this.field_230690_l_ + this.field_230688_j_
            && mouseY >= this.field_230691_m_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
        this.func_146195_b(inside);
        if (this.func_230999_j_() && inside && button == 0) {
            int column = (int) Math.floor(mouseX) - this.field_230690_l_ - TEXT_INSET;
            this.cursorPosition = Math.max(0, Math.min(this.text.length(), column / CHARACTER_WIDTH));
            return true;
        }
        return false;
    }

    /** Backspace, Delete, Left, Right, Home and End while the field can be written to. */
    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (!this.func_212955_f()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE:
                this.deleteFromCursor(-1);
                return true;
            case GLFW.GLFW_KEY_DELETE:
                this.deleteFromCursor(1);
                return true;
            case GLFW.GLFW_KEY_RIGHT:
                this.cursorPosition = Math.min(this.text.length(), this.cursorPosition + 1);
                return true;
            case GLFW.GLFW_KEY_LEFT:
                this.cursorPosition = Math.max(0, this.cursorPosition - 1);
                return true;
            case GLFW.GLFW_KEY_HOME:
                this.cursorPosition = 0;
                return true;
            case GLFW.GLFW_KEY_END:
                this.cursorPosition = this.text.length();
                return true;
            default:
                return false;
        }
    }

    /** Inserts a printable character at the cursor. */
    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!this.func_212955_f()) {
            return false;
        }
        // Control characters, DEL and the section sign (formatting codes) are not text.
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        this.writeText(String.valueOf(codePoint));
        return true;
    }

    private void writeText(String inserted) {
        int room = this.maxStringLength - this.text.length();
        if (room <= 0) {
            return;
        }
        String fitted = inserted.length() > room ? inserted.substring(0, room) : inserted;
        String candidate = this.text.substring(0, this.cursorPosition) + fitted + this.text.substring(this.cursorPosition);
        if (this.validator.test(candidate)) {
            this.text = candidate;
            this.cursorPosition += fitted.length();
            this.onTextChanged();
        }
    }

    private void deleteFromCursor(int count) {
        int target = Math.max(0, Math.min(this.text.length(), this.cursorPosition + count));
        int start = Math.min(this.cursorPosition, target);
        int end = Math.max(this.cursorPosition, target);
        if (start == end) {
            return;
        }
        String candidate = this.text.substring(0, start) + this.text.substring(end);
        if (this.validator.test(candidate)) {
            this.text = candidate;
            this.cursorPosition = start;
            this.onTextChanged();
        }
    }

    private void onTextChanged() {
        if (this.responder != null) {
            this.responder.accept(this.text);
        }
    }
}
