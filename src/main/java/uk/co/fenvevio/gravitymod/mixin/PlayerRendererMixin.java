/*
 * Replaces the translate calls made while a player's name tag is drawn. With an identity gravity
 * transform the vanilla offset is kept; otherwise the offset becomes the call's y amount laid
 * along the helper's relative-up vector at the current partial tick.
 */
package uk.co.fenvevio.gravitymod.mixin;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.util.text.ITextComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

/**
 * The name tag normally floats at vanilla world-up. Stack the scoreboard line
 * along the player's gravity-relative up so it stays with the tag when the
 * player is vertical or inverted.
 */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /**
     * With no ordinal, the redirect catches every translate call in renderNameTag. The trailing
     * parameters capture renderNameTag's own arguments, so entity is the player being drawn.
     */
    @Redirect(method = "renderNameTag",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/matrix/MatrixStack;translate(DDD)V"))
    private void gravitymod$stackScoreLineAlongRelativeUp(MatrixStack matrixStack,
            double x,
            double y,
            double z,
            AbstractClientPlayerEntity entity,
            ITextComponent displayName,
            MatrixStack sameMatrixStack,
            IRenderTypeBuffer buffer,
            int packedLight) {
        float partialTicks = Minecraft.func_71410_x().func_184121_ak();
        if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
            matrixStack.func_227861_a_(x, y, z);
            return;
        }
        double[] relativeUp = GravityRenderHelper.getRelativeUp(entity, partialTicks);
        // x and z are dropped here. For example, with y = 0.25 and relativeUp (0, -1, 0), the
        // stack moves by (0, -0.25, 0).
        matrixStack.func_227861_a_(relativeUp[0] * y, relativeUp[1] * y, relativeUp[2] * y);
    }
}
