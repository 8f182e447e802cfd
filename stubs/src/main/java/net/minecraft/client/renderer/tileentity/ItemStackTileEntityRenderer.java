// Stand-in for Minecraft's net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer: only what GravityMod calls.
package net.minecraft.client.renderer.tileentity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.item.ItemStack;

/** Draws an item stack in code rather than from a baked model. */
public class ItemStackTileEntityRenderer {

    /** render: draws nothing unless overridden. */
    public void func_239207_a_(ItemStack stack, ItemCameraTransforms.TransformType transformType, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay) {
    }
}
