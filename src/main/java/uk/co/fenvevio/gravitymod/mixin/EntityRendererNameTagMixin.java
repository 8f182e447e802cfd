package uk.co.fenvevio.gravitymod.mixin;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.text.ITextComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

/**
 * Keeps nametags lifted along the entity's relative up and upright on screen under rolled gravity.
 */
@Mixin(EntityRenderer.class)
public abstract class EntityRendererNameTagMixin<T extends Entity> {

	@Redirect(method = "renderNameTag", at = @At(value = "INVOKE", target =
			"Lcom/mojang/blaze3d/matrix/MatrixStack;translate(DDD)V"))
	private void gravitymod$liftNameTagAlongRelativeUp(MatrixStack matrixStack, double x, double y,
			double z, T entity, ITextComponent displayName, MatrixStack sameMatrixStack,
			IRenderTypeBuffer buffer, int packedLight) {
		float partialTicks = Minecraft.func_71410_x().func_184121_ak();
		if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
			matrixStack.func_227861_a_(x, y, z);
			return;
		}
		// Lift by vanilla's y-distance along the body's relative up instead of world up.
		double[] up = GravityRenderHelper.getRelativeUp(entity, partialTicks);
		// Vanilla's x and z are not used in this branch. For example, relative up (1, 0, 0) with y
		// 2.5 moves the tag 2.5 along world +x.
		matrixStack.func_227861_a_(up[0] * y, up[1] * y, up[2] * y);
	}

	/**
	 * Vanilla billboards the nametag with the camera orientation alone. While the entity or the
	 * viewer is rolled, add a Z roll that maps the entity's relative up onto camera up.
	 */
	@Redirect(method = "renderNameTag", at = @At(value = "INVOKE", target =
			"Lcom/mojang/blaze3d/matrix/MatrixStack;mulPose(Lnet/minecraft/util/math/vector/Quaternion;)V"))
	private void gravitymod$rollNameTagWithBody(MatrixStack matrixStack, Quaternion cameraOrientation,
			T entity, ITextComponent displayName, MatrixStack sameMatrixStack, IRenderTypeBuffer buffer,
			int packedLight) {
		Minecraft minecraft = Minecraft.func_71410_x();
		float partialTicks = minecraft.func_184121_ak();
		// A rolled viewer changes the on-screen mapping of the entity's up, so it also needs the correction.
		Entity viewer = minecraft.field_71460_t.func_215316_n().func_216773_g();
		boolean viewerRolled =
				viewer != null && !GravityRenderHelper.isIdentity(viewer, partialTicks);
		if (!viewerRolled && GravityRenderHelper.isIdentity(entity, partialTicks)) {
			matrixStack.func_227863_a_(cameraOrientation);
			return;
		}
		double[] up = GravityRenderHelper.getRelativeUp(entity, partialTicks);
		Vector3f upVector = new Vector3f((float) up[0], (float) up[1], (float) up[2]);
		// The inverse camera orientation carries relative up into camera space, so its angle on
		// screen can be read.
		Quaternion cameraInverse = cameraOrientation.func_227068_g_();
		cameraInverse.func_195892_e();
		upVector.func_214905_a(cameraInverse);
		// Angle of the relative up in the camera's screen plane.
		float rollDegrees = (float) (MathHelper.func_181159_b(-upVector.func_195899_a(),
				upVector.func_195900_b()) * (180.0d / Math.PI));
		Quaternion billboard = cameraOrientation.func_227068_g_();
		// The Z roll is applied after the camera orientation, so it turns the tag within its own
		// plane. When relative up already maps to camera up, the angle is 0 and the result equals
		// vanilla's orientation.
		billboard.func_195890_a(Vector3f.field_229183_f_.func_229187_a_(rollDegrees));
		matrixStack.func_227863_a_(billboard);
	}
}
