package uk.co.fenvevio.gravitymod.mixin.compat;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.util.math.vector.Quaternion;
import net.portalmod.common.sorted.portal.PortalEntity;
import net.portalmod.core.math.Mat4;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.PortalModCameraHelper;

/**
 * Align the portal render camera with the viewer's gravity.
 *
 * The portal-to-portal rotation is expressed in the viewer's frame, and the view matrices get an extra unroll
 * rotation to keep the camera upright with respect to gravity.
 */

@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.PortalRenderer", remap = false)
public abstract class PortalModPortalRendererMixin {

    /**
     * Express the portal-to-portal rotation in the frame of the camera's entity.
     */
    @Redirect(method = "setupCamera",
            at = @At(value = "INVOKE",
                    target = "Lnet/portalmod/common/sorted/portal/PortalEntity;getPortalToPortalRotationMatrix(Lnet/portalmod/common/sorted/portal/PortalEntity;Lnet/portalmod/common/sorted/portal/PortalEntity;)Lnet/portalmod/core/math/Mat4;"))
    @Dynamic("PortalMod: PortalRenderer#setupCamera")
    private Mat4 gravitymod$portalRotationInViewerFrame(PortalEntity observed,
                                                        PortalEntity observer,
                                                        ActiveRenderInfo activeRenderInfo,
                                                        PortalEntity portalArg,
                                                        float partialTicks) {
        // PortalMod's own rotation is computed unchanged and only wrapped. It uses the same
        // partial ticks that setupCamera received.
        return PortalModCameraHelper.inViewerFrame(PortalEntity.getPortalToPortalRotationMatrix(observed, observer),
                activeRenderInfo.func_216773_g(),
                partialTicks);
    }

    /**
     * Apply the original rotation, then append the gravity unroll for the camera.
     */
    @Redirect(method = "setupMatrixStack",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/matrix/MatrixStack;mulPose(Lnet/minecraft/util/math/vector/Quaternion;)V",
                    ordinal = 2),
            remap = true)
    @Dynamic("PortalMod: PortalRenderer#setupMatrixStack")
    private void gravitymod$unrollNestedView(MatrixStack matrixStack,
                                             Quaternion rotation,
                                             MatrixStack targetStack,
                                             ActiveRenderInfo activeRenderInfo) {
        // The order matters: the original rotation goes on first and the unroll after it.
        // Quaternion products do not commute, so swapping them would turn the view about a
        // different axis. Ordinal 2 binds this to the third mulPose call in the method.
        matrixStack.func_227863_a_(rotation);
        gravitymod$appendUnroll(matrixStack, activeRenderInfo);
    }

    /** Cull pass is a second view-matrix path; give it the same unroll. */
    @Redirect(method = "getViewMatrix",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/matrix/MatrixStack;mulPose(Lnet/minecraft/util/math/vector/Quaternion;)V",
                    ordinal = 2),
            remap = true)
    @Dynamic("PortalMod: PortalRenderer#getViewMatrix")
    private void gravitymod$unrollCullingView(MatrixStack matrixStack, Quaternion rotation, ActiveRenderInfo activeRenderInfo) {
        // This must stay identical to the nested-view redirect, or culling would use a different
        // view than rendering.
        matrixStack.func_227863_a_(rotation);
        gravitymod$appendUnroll(matrixStack, activeRenderInfo);
    }

    private static void gravitymod$appendUnroll(MatrixStack matrixStack, ActiveRenderInfo activeRenderInfo) {
        // Partial ticks come from the client here, not from the caller.
        Quaternion unroll = PortalModCameraHelper.unroll(activeRenderInfo, Minecraft.func_71410_x().func_184121_ak());
        // A null unroll leaves the stack with only the original rotation.
        if (unroll != null) {
            matrixStack.func_227863_a_(unroll);
        }
    }
}
