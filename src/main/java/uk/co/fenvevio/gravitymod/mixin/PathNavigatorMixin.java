/*
 * Replaces PathNavigator's tick and followThePath for mobs whose gravity direction is not DOWN.
 * For DOWN, both handlers return without cancelling, so the vanilla code runs unchanged. Each
 * handler maps world positions into the gravity-relative frame with inverseAdjustVec, compares
 * relative x, y and z as vanilla compares world axes, and maps results back with adjustVec. tick
 * may advance the Path held in field_75514_c and passes a world-space wanted position to
 * func_70605_aq(). followThePath advances that same Path using a tolerance it writes to
 * field_188561_o, helped by two unique methods that build node centres and test direction.
 */
package uk.co.fenvevio.gravitymod.mixin;

import javax.annotation.Nullable;

import net.minecraft.entity.MobEntity;
import net.minecraft.network.DebugPacketSender;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPathHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(PathNavigator.class)
public abstract class PathNavigatorMixin {

    /**
     * The shadowed fields and methods bind to PathNavigator's own members, so every read and write
     * below acts on the navigator's live state.
     */
    @Shadow @Final protected MobEntity field_75515_a;
    @Shadow @Final protected World field_75513_b;
    @Shadow @Nullable protected Path field_75514_c;
    @Shadow protected int field_75510_g;
    @Shadow protected double field_75511_d;
    @Shadow protected float field_188561_o;
    @Shadow protected boolean field_188562_p;

    @Shadow public abstract void func_188554_j();

    @Shadow public abstract boolean func_75500_f();

    @Shadow protected abstract Vector3d func_75502_i();

    @Shadow protected abstract boolean func_75485_k();

    @Shadow protected abstract void func_75508_h();

    @Shadow protected abstract void func_179677_a(Vector3d position);

    @Inject(
            method = "tick",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$tick(
            CallbackInfo callbackInfo
    ) {
        final EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(field_75515_a);
        if (gravityDirection == EnumGravityDirection.DOWN) {
            return;
        }

        // Cancelling only after the DOWN check means vanilla tick is skipped solely for rotated
        // gravity; everything from here on stands in for it.
        callbackInfo.cancel();
        this.field_75510_g += 1;
        if (this.field_188562_p) {
            this.func_188554_j();
        }
        if (this.func_75500_f()) {
            return;
        }
        // When func_75485_k is false, the path can only advance through the relative-axis test
        // below, which compares the two positions in gravity-relative coordinates.
        if (this.func_75485_k()) {
            this.func_75508_h();
        } else if (field_75514_c != null && !this.field_75514_c.func_75879_b()) {
            Vector3d relativeNavigationPosition = gravityDirection
                    .inverseAdjustVec(this.func_75502_i());
            Vector3d relativeTargetPosition = gravityDirection
                    .inverseAdjustVec(field_75514_c.func_75878_a(this.field_75515_a));
            // Example: relative positions (2.3, 5.0, 7.9) and (2.8, 4.0, 7.1) floor to the same x
            // 2 and z 7, and 5.0 is above 4.0. If func_233570_aj_ is also false, func_75875_a is
            // called on the path.
            if (relativeNavigationPosition.field_72448_b > relativeTargetPosition.field_72448_b
                    && !field_75515_a.func_233570_aj_()
                    && MathHelper.func_76128_c(relativeNavigationPosition.field_72450_a)
                    == MathHelper.func_76128_c(relativeTargetPosition.field_72450_a)
                    && MathHelper.func_76128_c(relativeNavigationPosition.field_72449_c)
                    == MathHelper.func_76128_c(relativeTargetPosition.field_72449_c)) {
                field_75514_c.func_75875_a();
            }
        }
        // The debug packet goes out on every non-DOWN tick, whether or not the path moved on
        // above.
        DebugPacketSender.func_218803_a(field_75513_b, field_75515_a,
                field_75514_c, this.field_188561_o);
        // Re-checked because the steps above may have changed the path state since the first
        // func_75500_f test.
        if (func_75500_f()) {
            return;
        }
        Vector3d targetVec = field_75514_c.func_75878_a(field_75515_a);
        Vector3d relativePosition = gravityDirection.inverseAdjustVec(targetVec);
        // The target is turned into a relative cell so that one below can be addressed by
        // subtracting 1 from relative y. toWorldBlock then turns that back into a world BlockPos
        // for the block-state lookup.
        BlockPos relativeTargetPosition = GravityPathHelper.toRelativeCell(gravityDirection, targetVec);
        BlockPos relativeBelowTargetPosition = GravityPathHelper.toWorldBlock(gravityDirection,
                relativeTargetPosition.func_177958_n(),
                relativeTargetPosition.func_177956_o() - 1,
                relativeTargetPosition.func_177952_p());
        // If func_196958_f holds for the block under the target, the target's own relative height
        // is kept. Otherwise the height comes from GravityPathHelper.relativeFloorLevel for the
        // target cell.
        double targetYLevel = this.field_75513_b.func_180495_p(relativeBelowTargetPosition).func_196958_f()
                ? relativePosition.field_72448_b
                : GravityPathHelper.relativeFloorLevel(this.field_75513_b, gravityDirection,
                        relativeTargetPosition.func_177958_n(),
                        relativeTargetPosition.func_177956_o(),
                        relativeTargetPosition.func_177952_p());
        // Only relative y is replaced. Relative x and z of the target are kept, and the vector is
        // mapped back to world space before it reaches func_75642_a with field_75511_d.
        Vector3d newWantedPosition = gravityDirection.adjustVec(
                new Vector3d(relativePosition.field_72450_a,
                        targetYLevel,
                        relativePosition.field_72449_c)
        );
        this.field_75515_a.func_70605_aq().func_75642_a(newWantedPosition.field_72450_a,
                newWantedPosition.field_72448_b, newWantedPosition.field_72449_c, field_75511_d);
    }

    @Inject(
            method = "followThePath",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$followThePath(CallbackInfo callbackInfo) {
        final EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(field_75515_a);
        if (gravityDirection == EnumGravityDirection.DOWN) {
            return;
        }

        // As in tick, vanilla followThePath runs only for DOWN gravity.
        callbackInfo.cancel();
        Vector3d tempPos = this.func_75502_i();
        // Tolerance from func_213311_cf, w: above 0.75 it is w/2, otherwise 0.75 - w/2. For
        // example, w = 0.6 gives 0.45 and w = 1.4 gives 0.7.
        this.field_188561_o = this.field_75515_a.func_213311_cf() > 0.75F
                ? this.field_75515_a.func_213311_cf() / 2.0F
                : 0.75F - this.field_75515_a.func_213311_cf() / 2.0F;
        BlockPos pathPoint = GravityPathHelper.toRelativeBlock(gravityDirection,
                field_75514_c.func_242948_g());
        Vector3d relativeEntityPosition = gravityDirection.inverseAdjustVec(
                this.field_75515_a.func_213303_ch());
        // The node is compared at its corner plus (w + 1) / 2 on relative x and z, so for w = 0.6
        // the reference point is 0.8 into the cell.
        double xDiff = Math.abs(relativeEntityPosition.field_72450_a
                - (pathPoint.func_177958_n()
                + ((this.field_75515_a.func_213311_cf() + 1.0f) / 2.0)));
        double yDiff = Math.abs(relativeEntityPosition.field_72448_b - pathPoint.func_177956_o());
        double zDiff = Math.abs(relativeEntityPosition.field_72449_c
                - (pathPoint.func_177952_p()
                + ((this.field_75515_a.func_213311_cf() + 1.0f) / 2.0)));
        boolean readyToMoveOnToNextNode = xDiff <= this.field_188561_o
                && zDiff <= this.field_188561_o
                && yDiff < 1.0;
        // By Java precedence this reads readyToMoveOnToNextNode || (func_233660_b_(...) &&
        // shouldTargetNextNodeInDirection(...)). The direction helper is only consulted when the
        // first test fails.
        if (readyToMoveOnToNextNode || this.field_75515_a.func_233660_b_(field_75514_c.func_237225_h_().field_186287_m)
                && this.gravitymod$shouldTargetNextNodeInDirection(gravityDirection, tempPos)) {
            field_75514_c.func_75875_a();
        }
        // tempPos is the func_75502_i value taken before the path index may have moved, and it is
        // passed on unchanged.
        this.func_179677_a(tempPos);
    }

    @Unique
    private boolean gravitymod$shouldTargetNextNodeInDirection(EnumGravityDirection gravityDirection,
            Vector3d position) {
        // With no node after the current one there is nothing to look ahead to, so the answer is
        // false without any vector maths.
        if (field_75514_c.func_75873_e() + 1 >= field_75514_c.func_75874_d()) {
            return false;
        }
        Vector3d currentNode = this.gravitymod$bottomCentreOf(gravityDirection, field_75514_c.func_242948_g());
        // Positions that func_237488_a_ rejects for the current node with 2.0 never move the path
        // on early.
        if (!position.func_237488_a_(currentNode, 2.0)) {
            return false;
        } else {
            Vector3d nextNode = this.gravitymod$bottomCentreOf(gravityDirection, field_75514_c.func_242947_d(field_75514_c.func_75873_e() + 1));
            // Both offsets start at the current node's bottom centre. The result is true when
            // func_72430_b of the offset toward the next node and the offset toward the position
            // is positive.
            Vector3d towardsNext = nextNode.func_178788_d(currentNode);
            Vector3d towardsPosition = position.func_178788_d(currentNode);
            return towardsNext.func_72430_b(towardsPosition) > 0.0;
        }
    }

    @Unique
    private Vector3d gravitymod$bottomCentreOf(EnumGravityDirection gravityDirection, BlockPos blockPos) {
        // Centring is done in relative space so the 0.5 offsets land on the relative horizontal
        // axes. For example, relative block (3, 64, -2) becomes (3.5, 64, -1.5) before adjustVec
        // maps it back to world space.
        BlockPos relativePathPoint = GravityPathHelper.toRelativeBlock(gravityDirection, blockPos);
        return gravityDirection.adjustVec(new Vector3d(
                relativePathPoint.func_177958_n() + 0.5, relativePathPoint.func_177956_o(),
                relativePathPoint.func_177952_p() + 0.5));
    }
}
