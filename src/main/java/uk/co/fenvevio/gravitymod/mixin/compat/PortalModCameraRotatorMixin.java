/*
 * Hooks the rotate method of Portal Mod's camera rotator. The call that builds the
 * source-to-destination change-of-basis matrix is intercepted, and its result is handed to
 * PortalModCameraHelper together with the travelling entity before rotate goes on to use it.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.entity.Entity;
import net.portalmod.common.sorted.portal.OrthonormalBasis;
import net.portalmod.common.sorted.portal.PortalEntity;
import net.portalmod.core.math.Mat4;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.PortalModCameraHelper;

@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.CameraRotator", remap = false)
public abstract class PortalModCameraRotatorMixin {

    /**
     * Expresses the portal-to-portal change of basis used to rotate the camera in the travelling entity's gravity
     * frame, via {@link PortalModCameraHelper#inViewerFrame}.
     */
    @Redirect(
            method = "rotate",
            at = @At(value = "INVOKE",
                    target = "Lnet/portalmod/common/sorted/portal/OrthonormalBasis;getChangeOfBasisMatrix(Lnet/portalmod/common/sorted/portal/OrthonormalBasis;)Lnet/portalmod/core/math/Mat4;")
    )
    @Dynamic("PortalMod: CameraRotator#rotate")
    private static Mat4 gravitymod$turnInTravellerFrame(OrthonormalBasis source, OrthonormalBasis destination, Entity entity, PortalEntity portalEntityFrom, PortalEntity portalEntityTo) {
        // The original matrix is still computed first, so the helper adjusts Portal Mod's own
        // result. The two portal entities captured from rotate's arguments are not used here.
        return PortalModCameraHelper.inViewerFrame(source.getChangeOfBasisMatrix(destination), entity, 1.0F);
    }
}
