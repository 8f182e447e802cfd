/*
 * Picks which half of a block a slab-like placement should take when the player's gravity is not
 * DOWN but relative up still lies on the world Y axis, and returns null in every other case so the
 * caller keeps its default. The public method filters out those cases, and the private one works
 * out the half in the player's relative frame.
 */
package uk.co.fenvevio.gravitymod.util;

import javax.annotation.Nullable;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

// Utility class for calculations pertaining to which way up slabs, etc. should be placed
public final class GravityPlacementHelper
{
    private GravityPlacementHelper() {}

    /** Whether the placement belongs in the world's lower half, or null when gravity needs no special handling. */
    @Nullable
    public static Boolean isWorldLowerHalf(BlockItemUseContext context)
    {
        PlayerEntity player = context.func_195999_j();
        if (player == null)
        {
            return null;
        }
        EnumGravityDirection gravity = GravityPhysicsHelper.getDirection(player);
        if (gravity == EnumGravityDirection.DOWN)
        {
            return null;
        }

        // The facing that points relatively up under this gravity.
        Direction relativeUp = gravity.getRelativeUp().getFacingEquivalent();
        if (relativeUp.func_176740_k().func_176722_c())
        {
            return null;
        }

        // Negated because the caller wants world halves, while the helper answers in the player's
        // relative frame.
        return !isRelativeLowerHalf(context, relativeUp);
    }

    private static boolean isRelativeLowerHalf(BlockItemUseContext context, Direction relativeUp)
    {
        Direction clickedFace = context.func_196000_l();
        if (clickedFace == relativeUp)
        {
            // Clicking the relatively upward face places onto that block's relative top, so the
            // new block takes its relative lower half.
            return true;
        }
        if (clickedFace == relativeUp.func_176734_d())
        {
            return false;
        }

        BlockPos pos = context.func_195995_a();
        Vector3d hit = context.func_221532_j();
        double withinBlock;
        switch (relativeUp.func_176740_k())
        {
            case X:
                withinBlock = hit.field_72450_a - pos.func_177958_n();
                break;
            case Y:
                withinBlock = hit.field_72448_b - pos.func_177956_o();
                break;
            default:
                withinBlock = hit.field_72449_c - pos.func_177952_p();
                break;
        }
        // The offset is measured from the block's minimum corner, so a negative up axis flips it:
        // with relative up along -Y and a hit 0.3 into the block, the offset becomes 0.7, which is
        // the relative upper half.
        if (relativeUp.func_176743_c() == Direction.AxisDirection.NEGATIVE)
        {
            withinBlock = 1.0d - withinBlock;
        }
        // A hit exactly at 0.5 counts as the lower half.
        return withinBlock <= 0.5d;
    }
}
