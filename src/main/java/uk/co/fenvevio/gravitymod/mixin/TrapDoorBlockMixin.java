package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.BlockState;
import net.minecraft.block.TrapDoorBlock;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.properties.Half;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.util.GravityPlacementHelper;

/**
 * While placing a trapdoor with a non-standard gravity direction, the half
 * (top/bottom) of the block's state is calculated according to the world's
 * orientation. When the placement helper gives a gravity-relative answer,
 * replace the half in the result of TrapDoorBlock#getStateForPlacement with
 * the bottom or top half accordingly.
 */
@Mixin(TrapDoorBlock.class)
public abstract class TrapDoorBlockMixin {

    @Inject(method = "getStateForPlacement",
            at = @At(value = "RETURN"),
            cancellable = true)
    private void gravitymod$relativeTrapDoorHalf(BlockItemUseContext context, CallbackInfoReturnable<BlockState> cir) {
        // This is a three-way result: null, true or false.
        Boolean worldLowerHalf = GravityPlacementHelper.isWorldLowerHalf(context);
        // Null means there is no gravity-relative half; leave the vanilla half untouched.
        if (worldLowerHalf == null) {
            return;
        }

        BlockState state = cir.getReturnValue();
        // A null state means vanilla returned nothing to adjust, so it is passed through.
        if (state != null) {
            // Only the half property is replaced; the other properties keep vanilla's values. True
            // maps to BOTTOM.
            cir.setReturnValue(state.func_206870_a(TrapDoorBlock.field_176285_M,
                    worldLowerHalf ? Half.BOTTOM : Half.TOP));
        }
    }
}
