/*
 * Intercepts the camera basis transform inside PortalMod's first- and third-person portal camera
 * teleports. Before the portal matrix is applied to the render camera's basis, it is re-expressed
 * through the gravity camera helper, using the local player and the current partial tick.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.portalmod.common.sorted.portal.OrthonormalBasis;
import net.portalmod.core.math.Mat4;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.PortalModCameraHelper;

/**
 * Track the local player's frame inside the portal render camera so the recursive
 * viewport keeps matching the player's screen frame under rotated gravity.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.PortalEntityClient", remap = false)
public abstract class PortalModPortalEntityClientMixin {

    /**
     * One redirect serves both camera methods, so it must keep the exact (basis, matrix) shape of
     * OrthonormalBasis.transform that it replaces.
     */
    @Redirect(
            method = {"teleportCamera", "teleportThirdPersonCamera"},
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/OrthonormalBasis;transform(Lnet/portalmod/core/math/Mat4;)Lnet/portalmod/common/sorted/portal/OrthonormalBasis;")
    )
    @Dynamic("PortalMod: PortalEntityClient#teleportCamera / #teleportThirdPersonCamera")
    private static OrthonormalBasis gravitymod$reorientRenderCameraInViewerFrame(OrthonormalBasis basis,
                                                                                 Mat4 matrix) {
        // The viewer is read from the client's player field on each call, because this redirect
        // captures none of the target method's own arguments.
        Entity viewer = Minecraft.func_71410_x().field_71439_g;
        // The matrix is adapted first and then applied to the original basis, so PortalMod's
        // transform still happens, only with the viewer-frame matrix.
        return basis.transform(PortalModCameraHelper.inViewerFrame(matrix, viewer, Minecraft.func_71410_x().func_184121_ak()));
    }

}
