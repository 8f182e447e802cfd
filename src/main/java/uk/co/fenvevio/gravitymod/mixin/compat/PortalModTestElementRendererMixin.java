package uk.co.fenvevio.gravitymod.mixin.compat;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.LightType;
import net.minecraft.world.World;
import net.portalmod.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Makes Portal Mod's cube renderer sample brightness at the cube's centre, taking its gravity direction into
 * account, instead of at its feet position.
 * <p><b>Pseudo-mixin:</b> matches {@code net.portalmod.common.entities.TestElementEntityRenderer}, which may be absent.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.entities.TestElementEntityRenderer", remap = false)
public abstract class PortalModTestElementRendererMixin {

    /**
     * Replaces the position passed to {@code getBrightness} with the block at the cube's centre.
     */
    @Redirect(method = { "render", "func_225623_a_" }, remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/World;getBrightness(Lnet/minecraft/world/LightType;Lnet/minecraft/util/math/BlockPos;)I"))
    @Dynamic("PortalMod: TestElementEntityRenderer#render")
    private int gravitymod$brightnessAtTheCubesCentre(final World world, final LightType lightType,
            final BlockPos ignoredFeetPosition, final TestElementEntity entity, final float yaw,
            final float tickDelta, final MatrixStack matrixStack, final IRenderTypeBuffer vertexConsumers, final int light) {
        // The feet position is ignored. The centre is worked out from the cube's gravity, so a
        // cube on a wall or ceiling samples light at its model centre rather than at the block
        // holding its feet.
        return world.func_226658_a_(lightType, new BlockPos(CubeModelCollisionHelper.centreOf(entity, GravityPhysicsHelper.getDirection(entity))));
    }
}
