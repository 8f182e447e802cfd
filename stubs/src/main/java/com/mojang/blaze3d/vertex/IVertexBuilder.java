// Stand-in for Minecraft's com.mojang.blaze3d.vertex.IVertexBuilder: only what GravityMod calls.
package com.mojang.blaze3d.vertex;

import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector4f;

/** Takes vertices one element at a time; each vertex ends with {@link #func_181675_d()}. */
public interface IVertexBuilder {

    /** pos */
    IVertexBuilder func_225582_a_(double x, double y, double z);

    /** color, 0 to 255 */
    IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha);

    /** tex */
    IVertexBuilder func_225583_a_(float u, float v);

    /** overlay */
    IVertexBuilder func_225585_a_(int u, int v);

    /** lightmap */
    IVertexBuilder func_225587_b_(int u, int v);

    /** normal */
    IVertexBuilder func_225584_a_(float x, float y, float z);

    /** endVertex */
    void func_181675_d();

    /** color, 0 to 1 */
    default IVertexBuilder func_227885_a_(float red, float green, float blue, float alpha) {
        return this.func_225586_a_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** overlay, packed as u | v << 16 */
    default IVertexBuilder func_227891_b_(int packedOverlay) {
        return this.func_225585_a_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** lightmap, packed as block | sky << 16 */
    default IVertexBuilder func_227886_a_(int packedLight) {
        return this.func_225587_b_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** pos, transformed by the pose matrix */
    default IVertexBuilder func_227888_a_(Matrix4f matrix, float x, float y, float z) {
        Vector4f position = new Vector4f(x, y, z, 1.0F);
        position.func_229372_a_(matrix);
        return this.func_225582_a_(position.func_195910_a(), position.func_195913_b(), position.func_195914_c());
    }

    /** normal; the stand-in passes it on without the normal matrix, since nothing is lit */
    default IVertexBuilder func_227887_a_(Matrix3f matrix, float x, float y, float z) {
        return this.func_225584_a_(x, y, z);
    }
}
