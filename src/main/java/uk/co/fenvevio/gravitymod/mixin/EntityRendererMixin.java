/*
 * Replaces the packed light an entity renderer returns, for one entity only: when the helper
 * enables it, the entity being drawn is the camera entity and the camera is detached, block and
 * sky light are read at the entity's light-probe position for this partial tick. In every other
 * case vanilla's lookup runs unchanged.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.util.PortalModCameraLightHelper;

/**
 * Lights the camera entity from its own light probe position while the camera is detached
 */
@Mixin(value = EntityRenderer.class, priority = 1500)
public abstract class EntityRendererMixin<T extends Entity> {

	/**
	 * Vanilla block light level at a position
	 */
	@Shadow
	protected abstract int func_225624_a_(T entity, BlockPos pos);

	/**
	 * Vanilla sky light level at a position
	 */
	@Shadow
	protected abstract int func_239381_b_(T entity, BlockPos pos);

	/**
	 * See {@link PortalModCameraLightHelper}
	 */
	@Inject(method = "getPackedLightCoords", at = @At("HEAD"), cancellable = true)
	private void gravitymod$lightBodyFromBody(T entity, float partialTicks, CallbackInfoReturnable<Integer> cir) {
		if (!PortalModCameraLightHelper.lightsCameraEntityFromCamera()) {
			return;
		}
		Minecraft minecraft = Minecraft.func_71410_x();
		// Reference comparison, so only the camera entity itself is relit; other entities of the
		// same type keep vanilla lighting.
		if (entity != minecraft.field_175622_Z) {
			return;
		}
		ActiveRenderInfo activeRenderInfo = minecraft.field_71460_t.func_215316_n();
		if (!activeRenderInfo.func_216770_i()) {
			return;
		}
		// Both levels come from one BlockPos and are packed together; setReturnValue also cancels
		// vanilla's computation.
		BlockPos cameraPos = new BlockPos(entity.func_241842_k(partialTicks));
		cir.setReturnValue(LightTexture.func_228451_a_(this.func_225624_a_(entity, cameraPos),
				this.func_239381_b_(entity, cameraPos)));
	}
}
