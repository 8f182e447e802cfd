/*
 * Replaces the overlay-block lookup for players whose gravity is not DOWN. Eight corners of a
 * small box around the eye are laid out in the gravity frame and rotated into world space. The
 * first sample whose block is not INVISIBLE and passes func_215696_m is returned with its
 * position; if none matches, the result is null. DOWN gravity leaves the vanilla method in charge.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.BlockRenderType;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.OverlayRenderer;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(OverlayRenderer.class)
public abstract class OverlayRendererMixin {

    /**
     * remap = false makes Mixin match getOverlayBlock by that exact name, with no name remapping.
     */
    @Inject(method = "getOverlayBlock", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gravitymod$fixViewBlockingSampling(PlayerEntity player, CallbackInfoReturnable<Pair<BlockState, BlockPos>> cir) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(player);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d eye = GravityPhysicsHelper.getRelativeEyePosition(player);
        // Box width is 0.8 of the player's func_213311_cf value. Its height along relative up is
        // fixed at 0.1.
        double sampleWidth = player.func_213311_cf() * 0.8D;
        BlockPos.Mutable mutable = new BlockPos.Mutable();
        // Each bit of i picks -0.5 or +0.5 on one axis: i = 5 (binary 101) gives x +0.5, up -0.5
        // and z +0.5. With width 0.6, sampleWidth is 0.48, so the sideways offsets are ±0.24 and the
        // up offsets are ±0.05.
        for (int i = 0; i < 8; i++) {
            double relX = (i >> 0) % 2 - 0.5D;
            double relUp = (i >> 1) % 2 - 0.5D;
            double relZ = (i >> 2) % 2 - 0.5D;
            // Rotate the gravity-frame sample offset into the world frame, then add it to the eye position.
            double[] worldOffset = direction.adjustXYZValues(relX * sampleWidth, relUp * 0.1D, relZ * sampleWidth);
            mutable.func_189532_c(eye.field_72450_a + worldOffset[0],
                                  eye.field_72448_b + worldOffset[1],
                                  eye.field_72449_c + worldOffset[2]);
            BlockState state = player.field_70170_p.func_180495_p(mutable);
            // Samples are tried in order of i, so when several blocks qualify, the one at the
            // lowest i wins.
            if (state.func_185901_i() != BlockRenderType.INVISIBLE
                    && state.func_215696_m(player.field_70170_p, mutable)) {
                cir.setReturnValue(Pair.of(state, mutable.func_185334_h()));
                return;
            }
        }
        // Setting null still cancels the vanilla method, so no block is reported when none of the
        // eight samples matches.
        cir.setReturnValue(null);
    }
}
