/*
 * Mixin into the PortalMod turret renderer that reorients the turret's rendering under
 * non-standard gravity. A HEAD injection stores the turret's interpolated rotation and gravity
 * direction in fields. Later hooks in the same render call read those fields to rotate the look
 * vector, three matrix translations, the tip's rotation axis and the laser's offset vectors. A
 * separate pair of hooks passes the laser target from its getPosition call to the following add
 * call through a third field. Every reorienting hook therefore depends on captureRotation having
 * run first in the same call.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.turret.TurretRenderer", remap = false)
public abstract class PortalModTurretRendererMixin {

    private static final String RENDER =
            "render(Lnet/portalmod/common/sorted/turret/TurretEntity;FFLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;I)V";

    /**
     * The turret's gravity rotation and direction for the current render call, or null under standard gravity.
     */
    @Unique
    private Quaternion gravitymod$rotation = null;
    /**
     * Written together with gravitymod$rotation in captureRotation. The look redirect tests this
     * field, while the translation and axis hooks test the rotation.
     */
    @Unique
    private EnumGravityDirection gravitymod$direction = null;

    /**
     * Runs at the start of every render call. It clears both fields on an identity rotation, so
     * values stored for a previous turret drawn by the same renderer never carry over.
     */
    @Inject(method = RENDER, at = @At("HEAD"))
    @Dynamic("PortalMod: TurretRenderer#render")
    private void gravitymod$captureRotation(@Coerce Entity turret,
                                            float yaw,
                                            float partialTicks,
                                            MatrixStack matrixStack,
                                            IRenderTypeBuffer buffer,
                                            int light,
                                            CallbackInfo ci)
    {
        if (GravityRenderHelper.isIdentity(turret, partialTicks)) {
            this.gravitymod$rotation = null;
            this.gravitymod$direction = null;
            return;
        }

        this.gravitymod$rotation = GravityRenderHelper.getRotation(turret, partialTicks);
        this.gravitymod$direction = GravityPhysicsHelper.getDirection(turret);
    }

    /**
     * Under non-standard gravity, the look vector is expressed in the turret's gravity frame before it is scaled.
     */
    @Redirect(method = RENDER,
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/util/math/vector/Vector3d;multiply(DDD)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TurretRenderer#render")
    private Vector3d gravitymod$flattenLookInGravityFrame(Vector3d worldLook, double x, double y, double z) {
        EnumGravityDirection direction = this.gravitymod$direction;
        // Null takes the original path: the scale is applied to the world vector unchanged.
        if (direction == null) {
            return worldLook.func_216372_d(x, y, z);
        }

        // The scaled vector is returned in the gravity frame and is not mapped back with
        // adjustVec, unlike the turn redirect in the entity mixin.
        Vector3d relativeLook = direction.inverseAdjustVec(worldLook);
        return relativeLook.func_216372_d(x, y, z);
    }

    /**
     * The translations around the tip swing are rotated into the turret's gravity frame.
     */
    @ModifyArgs(method = RENDER,
                remap = true,
                at = @At(value = "INVOKE",
                         target = "Lcom/mojang/blaze3d/matrix/MatrixStack;translate(DDD)V",
                         ordinal = 0))
    @Dynamic("PortalMod: TurretRenderer#render")
    private void gravitymod$reorientTipSwing(Args args) {
        // All three translate ordinals share gravitymod$reorientOffset and one quaternion. Since
        // the rotation is linear, a pivot translation out and its opposite back still cancel after
        // rotating.
        gravitymod$reorientOffset(args);
    }

    @ModifyArgs(method = RENDER,
                remap = true,
                at = @At(value = "INVOKE",
                         target = "Lcom/mojang/blaze3d/matrix/MatrixStack;translate(DDD)V",
                         ordinal = 1))
    @Dynamic("PortalMod: TurretRenderer#render")
    private void gravitymod$reorientTipPivotOut(Args args) {
        gravitymod$reorientOffset(args);
    }

    @ModifyArgs(method = RENDER,
                remap = true,
                at = @At(value = "INVOKE",
                         target = "Lcom/mojang/blaze3d/matrix/MatrixStack;translate(DDD)V",
                         ordinal = 2))
    @Dynamic("PortalMod: TurretRenderer#render")
    private void gravitymod$reorientTipPivotBack(Args args) {
        gravitymod$reorientOffset(args);
    }

    @Redirect(method = RENDER,
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/util/math/vector/Vector3f;rotationDegrees(F)Lnet/minecraft/util/math/vector/Quaternion;"))
    @Dynamic("PortalMod: TurretRenderer#render")
    private Quaternion gravitymod$reorientTipAxis(Vector3f relativeAxis, float degrees) {
        Quaternion rotation = this.gravitymod$rotation;
        if (rotation == null) {
            return relativeAxis.func_229187_a_(degrees);
        }

        // The axis is rotated by the stored gravity quaternion so the tip turns about the matching
        // world axis; the angle in degrees is passed on unchanged.
        Vector3f worldAxis = relativeAxis.func_229195_e_();
        worldAxis.func_214905_a(rotation);
        return worldAxis.func_229187_a_(degrees);
    }

    /**
     * The laser's offset vectors are rotated into the turret's gravity frame.
     */
    @ModifyArgs(method = RENDER,
                at = @At(value = "INVOKE",
                         target = "Lnet/minecraft/util/math/vector/Vector3d;<init>(DDD)V",
                         remap = false))
    @Dynamic("PortalMod: TurretRenderer#render")
    private void gravitymod$reorientLaserOffsets(Args args) {
        // The target names no ordinal, so every Vector3d constructor call in render passes through
        // here and is rotated whenever a gravity rotation is stored.
        gravitymod$reorientOffset(args);
    }

    @Unique
    private void gravitymod$reorientOffset(Args args) {
        Quaternion rotation = this.gravitymod$rotation;
        if (rotation == null) {
            // With no stored rotation, the arguments stay as the original call had them.
            return;
        }

        Vector3f offset = new Vector3f(((Double)args.get(0)).floatValue(), ((Double)args.get(1)).floatValue(), ((Double)args.get(2)).floatValue());
        offset.func_214905_a(rotation);
        args.set(0, (double)offset.func_195899_a());
        args.set(1, (double)offset.func_195900_b());
        args.set(2, (double)offset.func_195902_c());
    }

    /**
     * The laser's target, captured when its position is read so the offset added to that position can be rotated
     * into the target's gravity frame.
     */
    @Unique
    private Entity gravitymod$laserTarget = null;

    @Redirect(method = RENDER,
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/entity/LivingEntity;getPosition(F)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TurretRenderer#render")
    private Vector3d gravitymod$captureLaserTarget(LivingEntity target, float partialTicks) {
        // Kept only for the next add call in render, which reads it once and clears it.
        gravitymod$laserTarget = target;
        return target.func_242282_l(partialTicks);
    }

    @Redirect(method = RENDER,
              remap = true,
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/util/math/vector/Vector3d;add(DDD)Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: TurretRenderer#render")
    private Vector3d gravitymod$aimAtTargetBodyCentre(Vector3d interpolatedPosition, double x, double y, double z) {
        Entity target = this.gravitymod$laserTarget;
        // Cleared at once, so a later add call in this render, or the next frame, never reuses
        // this target.
        this.gravitymod$laserTarget = null;

        float partialTicks = Minecraft.func_71410_x().func_184121_ak();
        // Add calls with no captured target, or whose target has an identity rotation, get the
        // original unrotated add.
        if (target == null || GravityRenderHelper.isIdentity(target, partialTicks)) {
            return interpolatedPosition.func_72441_c(x, y, z);
        }

        // Rotate the offset into the target's gravity frame.
        Vector3f offset = new Vector3f((float)x, (float)y, (float)z);
        // Uses the target's own rotation rather than the turret's stored one, because the offset
        // is measured from the target's body.
        offset.func_214905_a(GravityRenderHelper.getRotation(target, partialTicks));
        return interpolatedPosition.func_72441_c(offset.func_195899_a(), offset.func_195900_b(), offset.func_195902_c());
    }
}
