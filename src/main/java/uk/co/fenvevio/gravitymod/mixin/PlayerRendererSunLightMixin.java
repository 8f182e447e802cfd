/*
 * At the head of setupRotations, before vanilla applies the player's own rotations, the key-light
 * quaternion that GravitySunLightHelper gives for this player and partial tick is applied to the
 * stack's current entry.
 */
package uk.co.fenvevio.gravitymod.mixin;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.client.renderer.entity.PlayerRenderer;
import net.minecraft.util.math.vector.Quaternion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.util.GravitySunLightHelper;

/**
 * Rotates the current normal matrix by the gravity-relative key light
 * rotation, when one is available.
 */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererSunLightMixin {

    @Inject(method = "setupRotations", at = @At("HEAD"))
    private void gravitymod$shadeFromTheSky(AbstractClientPlayerEntity entity,
            MatrixStack matrixStack,
            float ageInTicks,
            float rotationYaw,
            float partialTicks,
            CallbackInfo ci) {
        Quaternion keyLight = GravitySunLightHelper.getKeyLightRotation(entity, partialTicks);
        // A null rotation leaves the stack untouched, so vanilla shading is kept.
        if (keyLight == null) {
            return;
        }

        // No push or pop surrounds this change, so it stays on the current entry while vanilla's
        // setupRotations continues.
        matrixStack.func_227866_c_().func_227872_b_().func_226115_a_(keyLight);
    }
}
