/*
 * Cancels both overloads of PortalMod's static portal matrix setup at their start and routes each
 * to the matching PortalModGeometryHelper.setupMatrix overload with the same face, up direction
 * and centre. The MatrixStack form hands the caller's stack to the helper and cancels the void
 * method. The Mat4 form returns the helper's matrix as the method's result. PortalMod's own body
 * of either method is skipped on every call.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.core.math.Mat4;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.util.PortalModGeometryHelper;

/**
 * Replace PortalMod's portal matrix setup with the full-basis matrices computed by
 * {@link PortalModGeometryHelper}.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.PortalEntity", remap = false)
public abstract class PortalModPortalGeometryMixin {

    /** Always cancel and set up the matrix stack from the full portal basis instead. */
    @Inject(method = "setupMatrix(Lcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;Lnet/minecraft/util/math/vector/Vector3d;)V",
            at = @At("HEAD"),
            cancellable = true)
    @Dynamic("PortalMod: PortalEntity#setupMatrix(MatrixStack, Direction, Direction, Vector3d)")
    private static void gravitymod$setupMatrixFromFullPortalBasis(MatrixStack matrix,
                                                                  Direction direction,
                                                                  Direction upVector,
                                                                  Vector3d center,
                                                                  CallbackInfo ci) {
        // The stack passed in is the caller's own, so whatever the helper applies to it is what
        // PortalMod's caller goes on to use.
        PortalModGeometryHelper.setupMatrix(matrix, direction, upVector, center);
        // The cancel comes after the helper call and is unconditional, so PortalMod's original
        // setup never runs on top of the helper's result.
        ci.cancel();
    }

    /**
     * The full descriptor is given so that each overload gets its own injector; the two differ
     * only in the leading MatrixStack and the return type.
     */
    @Inject(method = "setupMatrix(Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;Lnet/minecraft/util/math/vector/Vector3d;)Lnet/portalmod/core/math/Mat4;",
            at = @At("HEAD"),
            cancellable = true)
    @Dynamic("PortalMod: PortalEntity#setupMatrix(Direction, Direction, Vector3d)")
    private static void gravitymod$setupMat4FromFullPortalBasis(Direction direction,
                                                                Direction upVector,
                                                                Vector3d center,
                                                                CallbackInfoReturnable<Mat4> cir) {
        // On a cancellable returnable callback, setReturnValue also cancels, so no separate cancel
        // call is needed here.
        cir.setReturnValue(PortalModGeometryHelper.setupMatrix(direction, upVector, center));
    }
}
