// Stand-in for Minecraft's net.minecraft.client.gui.FontRenderer: only what GravityMod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

/** Measures text as 6 pixels a character; drawing does nothing. */
public class FontRenderer {
    private static final int CHARACTER_WIDTH = 6;

    /** getStringPropertyWidth */
    public int func_238414_a_(ITextComponent text) {
        return text.getString().length() * CHARACTER_WIDTH;
    }

    /** drawText: returns where the text ends. */
    public int func_243248_b(MatrixStack matrixStack, ITextComponent text, float x, float y, int colour) {
        return (int) x + this.func_238414_a_(text);
    }
}
