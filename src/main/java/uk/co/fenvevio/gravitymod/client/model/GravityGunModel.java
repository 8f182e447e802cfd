/*
 * Writes the gun's placeholder geometry straight into a vertex builder. render reads one pose
 * entry and, for each of the two boxes, emits six faces through face. face turns four corner
 * triples into vertices that carry that pose, the shared light and overlay, a fixed normal, and
 * texture coordinates stretching the whole texture over the face.
 */
package uk.co.fenvevio.gravitymod.client.model;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Placeholder shape of the gravity gun, in pixel units (16 per block): a body and a barrel, each
 * face mapped onto the whole texture.
 */
@OnlyIn(Dist.CLIENT)
public final class GravityGunModel {

    /** Boxes as {minX, minY, minZ, maxX, maxY, maxZ}. */
    private static final float[][] BOXES = {
            {5F, 5F, 2F, 11F, 11F, 11F},
            {6.5F, 6.5F, 11F, 9.5F, 9.5F, 16F}
    };

    private GravityGunModel() {
    }

    public static void render(MatrixStack matrixStack, IVertexBuilder builder, int combinedLight, int combinedOverlay) {
        // This single entry supplies both the position and the normal transform for every vertex
        // of both boxes.
        MatrixStack.Entry entry = matrixStack.func_227866_c_();
        for (float[] box : BOXES) {
            float x0 = box[0], y0 = box[1], z0 = box[2], x1 = box[3], y1 = box[4], z1 = box[5];
            // Each face passes its outward normal, then its corners; for the body, this bottom
            // face lies at y 5 and spans x 5 to 11 and z 2 to 11.
            face(entry, builder, combinedLight, combinedOverlay, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
            face(entry, builder, combinedLight, combinedOverlay, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
            face(entry, builder, combinedLight, combinedOverlay, 0, 0, -1, x0, y1, z0, x1, y1, z0, x1, y0, z0, x0, y0, z0);
            face(entry, builder, combinedLight, combinedOverlay, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
            face(entry, builder, combinedLight, combinedOverlay, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
            face(entry, builder, combinedLight, combinedOverlay, 1, 0, 0, x1, y1, z0, x1, y1, z1, x1, y0, z1, x1, y0, z0);
        }
    }

    /** One quad: four corners given as x, y, z triples, counter-clockwise seen from outside. */
    private static void face(MatrixStack.Entry entry, IVertexBuilder builder, int light, int overlay,
                             float normalX, float normalY, float normalZ, float... corners) {
        // Corner 0 gets texture (0, 1) and corner 2 gets (1, 0), so the barrel's 3 by 3 end and
        // its 3 by 5 sides both show the full texture.
        float[] us = {0F, 1F, 1F, 0F};
        float[] vs = {1F, 1F, 0F, 0F};
        for (int i = 0; i < 4; i++) {
            // Corner i sits at indices 3i to 3i + 2 of the varargs, so each call needs twelve
            // floats.
            builder.func_227888_a_(entry.func_227870_a_(), corners[i * 3], corners[i * 3 + 1], corners[i * 3 + 2])
                    .func_227885_a_(1.0F, 1.0F, 1.0F, 1.0F)
                    .func_225583_a_(us[i], vs[i])
                    .func_227891_b_(overlay)
                    .func_227886_a_(light)
                    .func_227887_a_(entry.func_227872_b_(), normalX, normalY, normalZ)
                    .func_181675_d();
        }
    }
}
