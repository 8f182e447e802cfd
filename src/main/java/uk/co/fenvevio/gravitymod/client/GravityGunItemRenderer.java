package uk.co.fenvevio.gravitymod.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import uk.co.fenvevio.gravitymod.client.model.GravityGunModel;

/**
 * Renders the gravity gun item using its model.
 */
@OnlyIn(Dist.CLIENT)
public class GravityGunItemRenderer extends ItemStackTileEntityRenderer {

    /**
     * Resolved in the gravitymod namespace, so the file lives under that mod's assets at
     * textures/item/gravity_gun.png.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("gravitymod",
            "textures/item/gravity_gun.png");

    @Override
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay) {
        // Balanced by the matching call after rendering, so the 1/16 scale stays local to this
        // item and doesn't affect whatever is drawn next.
        matrixStack.func_227860_a_();
        // The model is built in pixel units (16 per block); item rendering works in blocks.
        matrixStack.func_227862_a_(0.0625F, 0.0625F, 0.0625F);
        // Show the enchantment glint when the stack has one.
        IVertexBuilder builder = ItemRenderer.func_229113_a_(buffer, RenderType.func_228638_b_(TEXTURE),
                true, stack.func_77962_s());
        // Light and overlay are passed through unchanged, so the model is lit and tinted like the
        // stack it draws.
        GravityGunModel.render(matrixStack, builder, combinedLight, combinedOverlay);
        matrixStack.func_227865_b_();
    }
}
