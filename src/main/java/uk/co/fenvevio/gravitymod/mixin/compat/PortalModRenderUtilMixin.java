package uk.co.fenvevio.gravitymod.mixin.compat;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.util.math.vector.Quaternion;
import net.portalmod.common.sorted.portal.PortalEntity;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.PortalModCameraHelper;

/**
 * Adds the camera's gravity roll to Portal Mod's portal clip plane setup.
 * <p><b>Pseudo-mixin:</b> matches {@code net.portalmod.core.util.RenderUtil}, which may be absent.
 */
@Pseudo
@Mixin(targets = "net.portalmod.core.util.RenderUtil", remap = false)
public abstract class PortalModRenderUtilMixin {

    /**
     * Applies the original rotation of the third {@code mulPose} call, then the unroll quaternion for the camera's
     * gravity orientation, if {@link PortalModCameraHelper#unroll} returns one.
     */
    @Redirect(method = "setupClipPlane", remap = true,
            at = @At(value = "INVOKE", ordinal = 2,
                    target = "Lcom/mojang/blaze3d/matrix/MatrixStack;mulPose(Lnet/minecraft/util/math/vector/Quaternion;)V"))
    @Dynamic("PortalMod: RenderUtil#setupClipPlane")
    private static void gravitymod$unrollClipPlane(final MatrixStack matrixStack, final Quaternion cameraYawPitch,
            final MatrixStack startMatrixStack, final PortalEntity portal, final ActiveRenderInfo camera,
            final float tickDelta, final boolean renderLevel) {
        // The redirected rotation must still be applied, or the camera yaw and pitch would be lost
        // from the clip plane.
        matrixStack.func_227863_a_(cameraYawPitch);
        // The roll is applied after the yaw/pitch rotation. Quaternion rotations do not commute,
        // so swapping these two calls changes the plane. The partial tick comes from the client
        // instance, not from the tickDelta argument.
        Quaternion roll = PortalModCameraHelper.unroll(camera, Minecraft.func_71410_x().func_184121_ak());
        // A null result means no extra roll is applied.
        if (roll != null) {
            matrixStack.func_227863_a_(roll);
        }
    }

}
