// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererManager: only what GravityMod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Picks and runs entity renderers in the game; the stand-in draws nothing. */
public class EntityRendererManager {
    /** The render type entity shadows are drawn with. */
    private static final RenderType field_229082_e_ =
        RenderType.func_228638_b_(new ResourceLocation("minecraft", "textures/misc/shadow.png"));

    /** renderBoundingBox: the hitbox outline; nothing is drawn. */
    private void func_229094_a_(MatrixStack matrixStack, IVertexBuilder buffer, Entity entity, float red, float green, float blue) {
    }

    /** renderFire: the burning overlay; nothing is drawn. */
    private void func_229095_a_(MatrixStack matrixStack, IRenderTypeBuffer buffer, Entity entity) {
    }
}
