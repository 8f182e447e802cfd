/*
 * Draws a flat button: a frame, a dark fill and a centred label, each of which changes colour
 * while the mouse is over it.
 */
package uk.co.fenvevio.gravitymod.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.ITextComponent;

public final class FlatButton extends Button {

    private static final int COLOUR_ACCENT = 0xFFFFE77B;

    public FlatButton(int x, int y, int width, int height, ITextComponent message, IPressable onPress) {
        super(x, y, width, height, message, onPress);
    }

    @Override
    public void func_230431_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // Bounds are half-open: with x 10 and width 100, mouse x 109 is inside and 110 is not.
        boolean hovered = mouseX >= this.field_230690_l_ && mouseX < this.field_230690_l_ + this.field_230688_j_
                && mouseY >= this.field_230691_m_ && mouseY < this.field_230691_m_ + this.field_230689_k_;
        // Reaches one pixel past the button on each side, so the smaller box drawn next leaves a
        // one-pixel frame of this colour.
        func_238467_a_(matrixStack, this.field_230690_l_ - 1, this.field_230691_m_ - 1, this.field_230690_l_ + this.field_230688_j_ + 1, this.field_230691_m_ + this.field_230689_k_ + 1, hovered ? 0xFFFFFFFF : 0xFF9E9E9E);
        func_238467_a_(matrixStack, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, hovered ? 0xFF2A2A2A : 0xFF000000);
        // Vertical offset treats the text as 8 high, so a height of 20 gives (20 - 8) / 2 = 6.
        func_238472_a_(matrixStack, Minecraft.func_71410_x().field_71466_p, this.func_230458_i_(), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + (this.field_230689_k_ - 8) / 2, hovered ? COLOUR_ACCENT : 0xFFFFFFFF);
    }
}
