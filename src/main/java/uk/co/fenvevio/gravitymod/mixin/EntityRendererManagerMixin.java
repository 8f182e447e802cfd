package uk.co.fenvevio.gravitymod.mixin;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IWorldReader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;
import uk.co.fenvevio.gravitymod.util.GravityShadowHelper;

@Mixin(net.minecraft.client.renderer.entity.EntityRendererManager.class)
public abstract class EntityRendererManagerMixin {

	/** Draw-time roll state between the hitbox head and return injects. */
	@Unique
	private Quaternion gravitymod$hitboxOverlayRoll = null;
	/**
	 * Inverse of the entity's roll, set together with the burning entity below only while
	 * renderFlame runs in the rolled branch of the flame redirect.
	 */
	@Unique
	private Quaternion gravitymod$flameInverseRoll = null;
	@Unique
	private Entity gravitymod$flameEntity = null;

	/**
	 * Render type the shadow is drawn with
	 */
	@Final
	@Shadow
	private static RenderType field_229082_e_;

	/**
	 * Vanilla renderBox, called from the renderBox redirect
	 */
	@Shadow
	protected abstract void func_229094_a_(MatrixStack matrixStack, IVertexBuilder builder, Entity entity,
			float red, float green, float blue);

	/**
	 * Vanilla renderFlame, called from the renderFlame redirect
	 */
	@Shadow
	protected abstract void func_229095_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer,
			Entity entity);

	/**
	 * Roll the hitbox overlay with the entity's gravity rotation; the roll rides on the matrix stack
	 * and is popped again at the end of renderHitbox.
	 */
	@Inject(method = "renderHitbox", at = @At("HEAD"))
	private void gravitymod$rollHitboxOverlayStart(MatrixStack matrixStack, IVertexBuilder buffer, Entity entity,
			float partialTicks, CallbackInfo ci) {
		if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
			// Must be cleared here: a value left over from an earlier entity would make the
			// redirects unroll and make RETURN pop a level that was never pushed.
			this.gravitymod$hitboxOverlayRoll = null;
			return;
		}
		this.gravitymod$hitboxOverlayRoll = GravityRenderHelper.getRotation(entity, partialTicks);
		// This level stays open across the whole vanilla body and is closed at RETURN, so the
		// field is non-null exactly when this level exists.
		matrixStack.func_227860_a_();
		matrixStack.func_227863_a_(this.gravitymod$hitboxOverlayRoll);
	}

	/**
	 * Draw the entity's cube-model box in unrolled space, then pop the outer roll pushed at HEAD.
	 * Drawn in cyan so the two outlines read separately at a glance.
	 */
	@Inject(method = "renderHitbox", at = @At("RETURN"))
	private void gravitymod$rollHitboxOverlayEnd(MatrixStack matrixStack, IVertexBuilder buffer, Entity entity,
			float partialTicks, CallbackInfo ci) {
		Quaternion inverse = this.gravitymod$hitboxOverlayRoll;
		if (inverse == null) {
			// No roll means nothing to undo or pop, but the cube-model box is still drawn.
			this.gravitymod$drawCubeModelBox(matrixStack, buffer, entity);
			return;
		}
		// Undo the HEAD roll in a second level so the cube-model box lands in unrolled space.
		inverse = inverse.func_227068_g_();
		inverse.func_195892_e();
		matrixStack.func_227860_a_();
		matrixStack.func_227863_a_(inverse);
		this.gravitymod$drawCubeModelBox(matrixStack, buffer, entity);
		// The first pop closes the inverse level and the second closes the HEAD level; dropping
		// either leaves the caller's stack unbalanced.
		matrixStack.func_227865_b_();
		matrixStack.func_227865_b_();
		this.gravitymod$hitboxOverlayRoll = null;
	}

	/**
	 * The authored box's eight corners around the origin entity — render space is entity-relative —
	 * as twelve debug lines.
	 */
	@Unique
	private void gravitymod$drawCubeModelBox(MatrixStack matrixStack, IVertexBuilder buffer, Entity entity) {
		if (!CubeModelCollisionHelper.usesModelCollision(entity)) {
			return;
		}
		Vector3d[] corners =
				CubeModelCollisionHelper.modelBox(entity).move(new Vector3d(-entity.func_226277_ct_(),
						-entity.func_226278_cu_(), -entity.func_226281_cx_())).getCorners();
		Matrix4f pose = matrixStack.func_227866_c_().func_227870_a_();
		// Relies on eight corners in ring order: 0–3 form one ring, 4–7 the other, and i and 4+i
		// share a vertical edge. (i + 1) % 4 closes each ring from 3 back to 0.
		for (int i = 0; i < 4; i++) {
			// bottom ring, top ring, then the four vertical edges between them
			gravitymod$drawEdge(buffer, pose, corners[i], corners[(i + 1) % 4]);
			gravitymod$drawEdge(buffer, pose, corners[4 + i], corners[4 + (i + 1) % 4]);
			gravitymod$drawEdge(buffer, pose, corners[i], corners[4 + i]);
		}
	}

	/**
	 * Each edge is exactly two vertices, so the line builder pairs them. Colour 0, 1, 1, 1 is the
	 * cyan named above.
	 */
	@Unique
	private static void gravitymod$drawEdge(IVertexBuilder buffer, Matrix4f pose, Vector3d from, Vector3d to) {
		buffer.func_227888_a_(pose, (float) from.field_72450_a, (float) from.field_72448_b,
				(float) from.field_72449_c).func_227885_a_(0.0F, 1.0F, 1.0F, 1.0F).func_181675_d();
		buffer.func_227888_a_(pose, (float) to.field_72450_a, (float) to.field_72448_b,
				(float) to.field_72449_c).func_227885_a_(0.0F, 1.0F, 1.0F, 1.0F).func_181675_d();
	}

	/**
	 * Draw vanilla's collision box without the outer roll applied at the start of renderHitbox.
	 */
	@Redirect(method = "renderHitbox", at = @At(value = "INVOKE", target =
			"Lnet/minecraft/client/renderer/entity/EntityRendererManager;renderBox(Lcom/mojang/blaze3d/matrix/MatrixStack;"
					+ "Lcom/mojang/blaze3d/vertex/IVertexBuilder;Lnet/minecraft/entity/Entity;FFF)V"))
	private void gravitymod$renderBoxWithoutOuterRoll(EntityRendererManager self, MatrixStack matrixStack,
			IVertexBuilder buffer, Entity entity, float red, float green, float blue) {
		Quaternion inverse = this.gravitymod$hitboxOverlayRoll;
		if (inverse == null) {
			this.func_229094_a_(matrixStack, buffer, entity, red, green, blue);
			return;
		}
		// Only one level here; the HEAD roll must stay open for the rest of renderHitbox.
		inverse = inverse.func_227068_g_();
		inverse.func_195892_e();
		matrixStack.func_227860_a_();
		matrixStack.func_227863_a_(inverse);
		this.func_229094_a_(matrixStack, buffer, entity, red, green, blue);
		matrixStack.func_227865_b_();
	}

	/**
	 * Express the view vector in the unrolled frame so it is drawn inside the rolled overlay correctly
	 */
	@Redirect(method = "renderHitbox", at = @At(value = "INVOKE", target =
			"Lnet/minecraft/entity/Entity;getViewVector(F)Lnet/minecraft/util/math/vector/Vector3d;"))
	private Vector3d gravitymod$unrollViewVectorForHitbox(Entity entity, float partialTicks) {
		Vector3d worldView = entity.func_70676_i(partialTicks);
		Quaternion inverse = this.gravitymod$hitboxOverlayRoll;
		if (inverse == null) {
			return worldView;
		}
		inverse = inverse.func_227068_g_();
		inverse.func_195892_e();
		Vector3f direction =
				new Vector3f((float) worldView.field_72450_a, (float) worldView.field_72448_b,
						(float) worldView.field_72449_c);
		// Under the rolled stack this vector is rotated back, so the drawn line still points where
		// the entity looks in the world.
		direction.func_214905_a(inverse);
		return new Vector3d(direction.func_195899_a(), direction.func_195900_b(), direction.func_195902_c());
	}

	/**
	 * Rotate the renderer's render offset with the entity's gravity rotation.
	 */
	@Redirect(method = "render", at = @At(value = "INVOKE", target =
			"Lnet/minecraft/client/renderer/entity/EntityRenderer;getRenderOffset(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/math/vector/Vector3d;"))
	private Vector3d gravitymod$rotateRenderOffset(EntityRenderer<Entity> renderer, Entity entity, float partialTicks) {
		Vector3d offset = renderer.func_225627_b_(entity, partialTicks);
		if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
			return offset;
		}
		Quaternion rotation = GravityRenderHelper.getRotation(entity, partialTicks);
		Vector3f rotated = new Vector3f((float) offset.field_72450_a, (float) offset.field_72448_b, (float) offset.field_72449_c);
		rotated.func_214905_a(rotation);
		return new Vector3d(rotated.func_195899_a(), rotated.func_195900_b(), rotated.func_195902_c());
	}

	/**
	 * Under any gravity other than down, draw the shadow on the relative floor instead of vanilla's.
	 */
	@Inject(method = "renderShadow", at = @At("HEAD"), cancellable = true)
	private static void gravitymod$shadowOnRelativeFloor(MatrixStack matrixStack, IRenderTypeBuffer buffer,
			Entity entity, float shadowAlpha, float partialTicks, IWorldReader world, float shadowRadius,
			CallbackInfo ci) {
		// Static like renderShadow itself, so no instance state is available here. DOWN keeps
		// vanilla's shadow.
		EnumGravityDirection down = GravityPhysicsHelper.getDirection(entity);
		if (down == EnumGravityDirection.DOWN) {
			return;
		}
		GravityShadowHelper.renderShadow(matrixStack, buffer.getBuffer(field_229082_e_), entity, down,
				shadowAlpha, partialTicks, world, shadowRadius);
		// Cancel only after the relative-floor shadow is drawn, so vanilla does not draw a second
		// one.
		ci.cancel();
	}

    /**
     * renderFlame is private but is called from here, so we roll the matrix stack around it
     */
    @Redirect(
            method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/EntityRendererManager;renderFlame(Lcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;Lnet/minecraft/entity/Entity;)V")
    )
    private void gravitymod$rollFlame(EntityRendererManager self, MatrixStack matrixStack, IRenderTypeBuffer buffer, Entity entity) {
        // renderFlame takes no partial tick, so the client's current value is read instead.
        float partialTicks = Minecraft.func_71410_x().func_184121_ak();
        if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
	        // Only the roll is cleared here; the billboard redirect falls back to vanilla yaw when
	        // either field is null.
	        this.gravitymod$flameInverseRoll = null;
            this.func_229095_a_(matrixStack, buffer, entity);
        }
        else {
            Quaternion entityRotation = GravityRenderHelper.getRotation(entity, partialTicks);
            Quaternion inverse = entityRotation.func_227068_g_();
            inverse.func_195892_e();
            // Lets the renderFlame redirect below billboard against the unrolled camera direction
            this.gravitymod$flameInverseRoll = inverse;
            this.gravitymod$flameEntity = entity;
            matrixStack.func_227860_a_();
            // The flame draws under the forward roll. The inverse serves only the billboard
            // redirect, which runs inside this call.
            matrixStack.func_227863_a_(entityRotation);
            this.func_229095_a_(matrixStack, buffer, entity);
            matrixStack.func_227865_b_();
            this.gravitymod$flameInverseRoll = null;
            this.gravitymod$flameEntity = null;
        }
    }

    /**
     * Face the flame at the unrolled line to the camera so it faces upright; a plain
     * view-yaw billboard would tilt it with the entity's gravity roll.
     */
    @Redirect(
            method = "renderFlame",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ActiveRenderInfo;getYRot()F")
    )
    private float gravitymod$flameBillboardYaw(ActiveRenderInfo camera) {
        Quaternion inverseRoll = this.gravitymod$flameInverseRoll;
        if (inverseRoll == null || this.gravitymod$flameEntity == null) {
            return camera.func_216778_f();
        }
        // Vector from the camera to the burning entity, the view direction the fallback yaw
        // follows, carried into the entity's gravity-relative space, the space the flame draws in.
        Vector3d relativeToEntity = this.gravitymod$flameEntity.func_213303_ch().func_178788_d(camera.func_216785_c());
        Vector3f direction =
                new Vector3f((float) relativeToEntity.field_72450_a, (float) relativeToEntity.field_72448_b,
                        (float) relativeToEntity.field_72449_c);
        direction.func_214905_a(inverseRoll);
        // Y is dropped, so only the horizontal part of the unrolled line sets the yaw. 180/π turns
        // radians into degrees, the unit the fallback getYRot value is in.
        return (float) (MathHelper.func_181159_b(-direction.func_195899_a(), direction.func_195902_c())
                * (180.0D / Math.PI));
    }
}
