/*
 * Overrides Path.getEntityPosAtNode for entities whose gravity is not DOWN. The node's coordinates
 * are mapped through GravityPathHelper.toRelativeBlock, centred, and rotated with adjustVec. For
 * DOWN gravity the vanilla method runs.
 */
package uk.co.fenvevio.gravitymod.mixin;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPathHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Converts a path node from path-cell space into a world position for entities whose gravity
 * is not downwards.
 */
@Mixin(Path.class)
public abstract class PathMixin {

    @Shadow
    @Final
    private List<PathPoint> field_75884_a;

    @Inject(method = "getEntityPosAtNode", at = @At("HEAD"), cancellable = true)
    private void gravitymod$getEntityPosAtNode(Entity entity, int index, CallbackInfoReturnable<Vector3d> cir) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // An index outside the node list throws from List.get, since no bounds check comes before
        // it.
        PathPoint node = this.field_75884_a.get(index);
        BlockPos cell = GravityPathHelper.toRelativeBlock(direction, node.field_75839_a, node.field_75837_b, node.field_75838_c);
        // Centring is half the width rounded down to whole blocks after adding 1. Width 0.6 gives
        // (int)1.6 = 1, so 0.5; width 1.4 gives (int)2.4 = 2, so 1.0. Relative y is not centred.
        double centring = (int)(entity.func_213311_cf() + 1.0F) * 0.5D;
        cir.setReturnValue(direction.adjustVec(new Vector3d(cell.func_177958_n() + centring, cell.func_177956_o(), cell.func_177952_p() + centring)));
    }
}
