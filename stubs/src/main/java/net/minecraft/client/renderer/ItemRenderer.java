// Stand-in for Minecraft's net.minecraft.client.renderer.ItemRenderer: only what GravityMod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.IVertexBuilder;

public class ItemRenderer {

    /** getBuffer: the builder for the render type; the glint is not drawn by the stand-in. */
    public static IVertexBuilder func_229113_a_(IRenderTypeBuffer buffer, RenderType renderType, boolean isItem, boolean glint) {
        return buffer.getBuffer(renderType);
    }
}
