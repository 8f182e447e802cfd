// Stand-in for Minecraft's net.minecraft.client.gui.AbstractGui: only what GravityMod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

/** Drawing helpers for screens and widgets; the stand-in draws nothing. */
public abstract class AbstractGui {

    /** fill: a rectangle in an ARGB colour. */
    public static void func_238467_a_(MatrixStack matrixStack, int minX, int minY, int maxX, int maxY, int colour) {
    }

    /** drawCenteredString */
    public static void func_238472_a_(MatrixStack matrixStack, FontRenderer font, ITextComponent text, int x, int y, int colour) {
    }
}
