package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.world.IBlockReader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

/**
 * Keeps the render camera aligned with the gravity direction: the camera position is offset along the relative up
 * vector, the zoom-collision distance shrinks slightly so it can't settle flush against a surface, and the view is
 * rolled to match the entity's gravity rotation.
 */
@Mixin(ActiveRenderInfo.class)
public abstract class ActiveRenderInfoMixin {
    /** Distance the camera is pulled back from a surface it collides with. */
    @Unique
    private static final double GRAVITYMOD$SURFACE_CLEARANCE = 0.05d;

    @Shadow protected abstract void func_216775_b(double x, double y, double z);

    @Shadow private float field_216801_m;
    @Shadow private float field_216802_n;

    /**
     * Raises the camera along the relative up axis by the eye height so the eye stays above the entity.
     */
    @Inject(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/ActiveRenderInfo;setPosition(DDD)V", shift = At.Shift.AFTER))
    private void gravitymod$fixEyeOffset(IBlockReader pWorld, Entity pRenderViewEntity, boolean pThirdPerson, boolean pThirdPersonReverse, float pPartialTicks, CallbackInfo ci) {
        // When no gravity rotation applies, the position vanilla just set is left alone.
        if (GravityRenderHelper.isIdentity(pRenderViewEntity, pPartialTicks)) {
            return;
        }

        double pos_x = MathHelper.func_219803_d(pPartialTicks, pRenderViewEntity.field_70169_q, pRenderViewEntity.func_226277_ct_());
        double pos_y = MathHelper.func_219803_d(pPartialTicks, pRenderViewEntity.field_70167_r, pRenderViewEntity.func_226278_cu_());
        double pos_z = MathHelper.func_219803_d(pPartialTicks, pRenderViewEntity.field_70166_s, pRenderViewEntity.func_226281_cx_());

        double eyeHeight = MathHelper.func_219799_g(pPartialTicks, this.field_216802_n, this.field_216801_m);

        double[] relativeUp = GravityRenderHelper.getRelativeUp(pRenderViewEntity, pPartialTicks);

        // The offset is eye height times the relative up vector. For example, up (1,0,0) and an
        // eye height of 1.62 shift x by 1.62 and keep y at the entity's own y. This runs after the
        // setPosition call it is injected behind, so it is the last position set in setup.
        func_216775_b(
            (pos_x + relativeUp[0] * eyeHeight),
            (pos_y + relativeUp[1] * eyeHeight),
            (pos_z + relativeUp[2] * eyeHeight)
        );
    }

    /**
     * Pulls the zoom-collision distance back a little at any surface it hits, so the camera backs off instead of
     * settling flush against it. Only shortens a collision; an unobstructed camera keeps its full zoom.
     */
    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void gravitymod$clearCollidedSurface(double startingDistance, CallbackInfoReturnable<Double> cir) {
        double returned = cir.getReturnValue();
        if (returned >= startingDistance) {
            // Not stopped by a surface, leave the zoom untouched
            return;
        }
        // Clamped at zero so a collision closer than the clearance never gives a negative
        // distance. For example, 2.5 becomes 2.45 and 0.03 becomes 0.
        cir.setReturnValue(Math.max(0d, returned - GRAVITYMOD$SURFACE_CLEARANCE));
    }

    /**
     * Rolls the camera to follow the entity's gravity rotation.
     */
    @Inject(method = "setRotation", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/vector/Quaternion;mul(Lnet/minecraft/util/math/vector/Quaternion;)V", ordinal = 1, shift = At.Shift.AFTER))
    private void gravitymod$rollCamera(float pDegYaw, float pDegPitch, CallbackInfo ci) {
        ActiveRenderInfo self = (ActiveRenderInfo)(Object)this;
        Entity entity = self.func_216773_g();
        // A camera with no entity has no gravity to roll by.
        if (entity == null) {
            return;
        }
        // The target method takes no partial-tick argument, so the value is read from the client
        // instead.
        float partialTicks = Minecraft.func_71410_x().func_184121_ak();
        if (GravityRenderHelper.isIdentity(entity, partialTicks)) {
            return;
        }

        // Injected after the second quaternion multiply (ordinal 1), so the roll is combined with
        // the yaw and pitch already applied in this method.
        Quaternion roll = GravityRenderHelper.getRotation(entity, partialTicks);
        Quaternion existing = self.func_227995_f_();
        roll.func_195890_a(existing.func_227068_g_());
        existing.func_227066_a_(
            roll.func_195889_a(),
            roll.func_195891_b(),
            roll.func_195893_c(),
            roll.func_195894_d()
        );
    }
}
