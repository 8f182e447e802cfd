// Stand-in for Minecraft's net.minecraft.client.renderer.WorldRenderer: only what GravityMod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.shader.Framebuffer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Matrix4f;

public class WorldRenderer {

    /** The extra framebuffer that only Fabulous graphics has; the stand-in never runs Fabulous, so none. */
    public Framebuffer func_239229_r_() {
        return null;
    }

    /** drawBoundingBox: the box's twelve edges as line vertices (two per edge) in one colour. */
    public static void func_228430_a_(MatrixStack matrixStack, IVertexBuilder buffer, AxisAlignedBB box,
            float red, float green, float blue, float alpha) {
        Matrix4f pose = matrixStack.func_227866_c_().func_227870_a_();
        double[] xs = {box.field_72340_a, box.field_72336_d};
        double[] ys = {box.field_72338_b, box.field_72337_e};
        double[] zs = {box.field_72339_c, box.field_72334_f};
        // Corner i has x = xs[i & 1], y = ys[i >> 1 & 1], z = zs[i >> 2 & 1]; an edge joins two
        // corners whose indices differ in exactly one bit.
        for (int from = 0; from < 8; from++) {
            for (int bit = 1; bit < 8; bit <<= 1) {
                if ((from & bit) == 0) {
                    int to = from | bit;
                    buffer.func_227888_a_(pose, (float) xs[from & 1], (float) ys[from >> 1 & 1], (float) zs[from >> 2 & 1])
                        .func_227885_a_(red, green, blue, alpha).func_181675_d();
                    buffer.func_227888_a_(pose, (float) xs[to & 1], (float) ys[to >> 1 & 1], (float) zs[to >> 2 & 1])
                        .func_227885_a_(red, green, blue, alpha).func_181675_d();
                }
            }
        }
    }
}
