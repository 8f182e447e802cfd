/*
 * Mixin into the PortalMod turret model that intercepts the normalisation of the aim vector during
 * animation setup. When GravityRenderHelper reports a non-identity rotation for the turret at the
 * current partial tick, the vector is inverse-rotated with that rotation before normalising. The
 * wings are then aimed in the model's own frame.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.turret.TurretModel", remap = false)
public abstract class PortalModTurretModelMixin {

    private static final String SETUP_ANIM =
            "setupAnim(Lnet/portalmod/common/sorted/turret/TurretEntity;FFFFF)V";

    /**
     * Under non-standard gravity, the aim direction is rotated back into the turret model's frame before it is
     * normalised.
     */
    @Redirect(method = SETUP_ANIM,
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/util/math/vector/Vector3d;normalize()Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TurretModel#setupAnim")
    private Vector3d gravitymod$aimWingsInModelFrame(Vector3d worldAim,
                                                     @Coerce Entity turret,
                                                     float limbSwing,
                                                     float limbSwingAmount,
                                                     float ageInTicks,
                                                     float netHeadYaw,
                                                     float headPitch)
    {
        // None of the handler's parameters is a partial tick, so it is read from the client
        // instance in order to interpolate this frame's gravity rotation.
        float partialTicks = Minecraft.func_71410_x().func_184121_ak();
        if (GravityRenderHelper.isIdentity(turret, partialTicks)) {
            // Identity rotation: the result equals that of the original normalise call.
            return worldAim.func_72432_b();
        }

        return GravityRenderHelper.inverseRotate(turret, worldAim, partialTicks).func_72432_b();
    }
}
