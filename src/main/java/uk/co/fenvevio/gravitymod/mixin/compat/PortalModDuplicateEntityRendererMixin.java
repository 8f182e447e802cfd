package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import uk.co.fenvevio.gravitymod.mixin.MinecraftAccessor;
import uk.co.fenvevio.gravitymod.util.GravityRenderHelper;

/**
 * Reorients the vertical offsets Portal Mod uses when deciding whether to render an entity's duplicate, so they follow
 * the camera entity's relative up instead of world up.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.DuplicateEntityRenderer", remap = false)
public abstract class PortalModDuplicateEntityRendererMixin {

    /**
     * The add and sub calls both get the same rewrite, so each offset keeps its sign but now
     * points along relative up instead of world Y.
     */
    @ModifyArgs(
            method = "shouldRender",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/core/math/Vec3;add(DDD)Lnet/portalmod/core/math/Vec3;")
    )
    @Dynamic("PortalMod: DuplicateEntityRenderer#shouldRender")
    private static void gravitymod$reorientEyeOffset(Args args) {
        gravitymod$reorientOntoRelativeUp(args);
    }

    @ModifyArgs(
            method = "shouldRender",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/core/math/Vec3;sub(DDD)Lnet/portalmod/core/math/Vec3;")
    )
    @Dynamic("PortalMod: DuplicateEntityRenderer#shouldRender")
    private static void gravitymod$reorientBaseProbeOffset(Args args) {
        gravitymod$reorientOntoRelativeUp(args);
    }

    /**
     * Takes the Y argument as the offset length and points it along the camera entity's relative up instead. Left
     * unchanged when there is no camera entity or its gravity is the identity.
     */
    private static void gravitymod$reorientOntoRelativeUp(Args args) {
        // The client instance supplies the camera entity, so this only runs where a Minecraft
        // client exists.
        Minecraft minecraft = Minecraft.func_71410_x();
        Entity cameraEntity = minecraft.field_175622_Z;
        if (cameraEntity == null) {
            return;
        }
        // While paused, the partial tick comes from the stored pause value instead of the live
        // timer.
        float partialTicks = minecraft.func_147113_T() ? ((MinecraftAccessor)minecraft).gravitymod$getPausePartialTick() : minecraft.func_184121_ak();
        if (GravityRenderHelper.isIdentity(cameraEntity, partialTicks)) {
            return;
        }
        // Only the Y argument is read as the offset length; the X and Z arguments are overwritten.
        // Example: with relative up (1, 0, 0) and a Y of 1.62, the arguments become (1.62, 0, 0).
        double offsetLength = (Double)args.get(1);
        double[] relativeUp = GravityRenderHelper.getRelativeUp(cameraEntity, partialTicks);
        args.set(0, relativeUp[0] * offsetLength);
        args.set(1, relativeUp[1] * offsetLength);
        args.set(2, relativeUp[2] * offsetLength);
    }

}
