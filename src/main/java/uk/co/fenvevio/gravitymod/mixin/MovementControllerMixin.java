/*
 * Replaces MovementController.tick for mobs whose gravity is not DOWN, running the same action
 * state machine in the mob's gravity frame. MOVE_TO rotates the offset to the wanted point into
 * that frame with inverseAdjustVec, turns yaw toward it, sets speed and may start a jump. STRAFE
 * scales the inputs and probes the ground ahead with gravitymod$isWalkable. JUMPING keeps speed
 * until func_233570_aj_ is true, and any other action zeroes forward input. Block lookups turn
 * gravity-frame cells back into world positions through GravityPathHelper.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.pathfinding.PathType;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;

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

@Mixin(MovementController.class)
public abstract class MovementControllerMixin {

    @Shadow
    @Final
    protected MobEntity field_75648_a;

    @Shadow
    protected double field_75646_b;

    @Shadow
    protected double field_75647_c;

    @Shadow
    protected double field_75644_d;

    @Shadow
    protected double field_75645_e;

    @Shadow
    protected float field_188489_f;

    @Shadow
    protected float field_188490_g;

    @Shadow
    protected MovementController.Action field_188491_h;

    @Shadow
    protected abstract float func_75639_a(float current, float target, float maxDelta);

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void gravitymod$tick(CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this.field_75648_a);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // From here the vanilla body never runs for this mob, so each branch below must set speed
        // and inputs itself.
        ci.cancel();

        if (this.field_188491_h == MovementController.Action.STRAFE) {
            float walkSpeed = (float)this.field_75648_a.func_233637_b_(Attributes.field_233821_d_);
            float speed = (float)this.field_75645_e * walkSpeed;
            float forwards = this.field_188489_f;
            float sideways = this.field_188490_g;
            // Inputs shorter than 1 are not stretched. Forwards 3 and sideways 4 with speed 0.25
            // give magnitude 5 and factor 0.05, so 0.15 and 0.2. Forwards 0.3 alone gives
            // magnitude 1, so 0.3 times speed.
            float magnitude = MathHelper.func_76129_c(forwards * forwards + sideways * sideways);
            if (magnitude < 1.0F) {
                magnitude = 1.0F;
            }
            magnitude = speed / magnitude;
            forwards *= magnitude;
            sideways *= magnitude;
            // 0.017453292 turns yaw degrees into radians. Rotating the scaled inputs by yaw gives
            // the step offset in the mob frame, which is used only for the ground probe.
            float sin = MathHelper.func_76126_a(this.field_75648_a.field_70177_z * 0.017453292F);
            float cos = MathHelper.func_76134_b(this.field_75648_a.field_70177_z * 0.017453292F);
            float relativeX = forwards * cos - sideways * sin;
            float relativeZ = sideways * cos + forwards * sin;
            if (!this.gravitymod$isWalkable(direction, relativeX, relativeZ)) {
                // Without ground ahead, the strafe becomes a full forward input with no sideways
                // part.
                this.field_188489_f = 1.0F;
                this.field_188490_g = 0.0F;
            }
            this.field_75648_a.func_70659_e(speed);
            this.field_75648_a.func_191989_p(this.field_188489_f);
            this.field_75648_a.func_184646_p(this.field_188490_g);
            // The next tick falls into the final branch unless a new action is set.
            this.field_188491_h = MovementController.Action.WAIT;
        }
        else if (this.field_188491_h == MovementController.Action.MOVE_TO) {
            // Set before the early return below, so reaching the target also leaves the controller
            // waiting.
            this.field_188491_h = MovementController.Action.WAIT;
            Vector3d offset = direction.inverseAdjustVec(new Vector3d(
                    this.field_75646_b - this.field_75648_a.func_226277_ct_(),
                    this.field_75647_c - this.field_75648_a.func_226278_cu_(),
                    this.field_75644_d - this.field_75648_a.func_226281_cx_()));
            double forwardX = offset.field_72450_a;
            double climb = offset.field_72448_b;
            double forwardZ = offset.field_72449_c;
            // A squared distance under this threshold counts as arrived: forward input drops to
            // zero, and there is no turn, speed change or jump.
            if (forwardX * forwardX + climb * climb + forwardZ * forwardZ < 2.500000277905201E-7D) {
                this.field_75648_a.func_191989_p(0.0F);
                return;
            }
            float yaw = (float)(MathHelper.func_181159_b(forwardZ, forwardX) * 57.2957763671875) - 90.0F;
            // Yaw turns at most 90 degrees per tick toward the target heading.
            this.field_75648_a.field_70177_z = this.func_75639_a(this.field_75648_a.field_70177_z, yaw, 90.0F);
            this.field_75648_a.func_70659_e((float)(this.field_75645_e * this.field_75648_a.func_233637_b_(Attributes.field_233821_d_)));
            Vector3d feetRelative = direction.inverseAdjustVec(this.field_75648_a.func_213303_ch());
            BlockPos cell = GravityPathHelper.toRelativeCell(direction, this.field_75648_a.func_213303_ch());
            // The feet's relative cell is mapped back to a world block, so the lookup samples the
            // block the mob stands in under its own gravity.
            BlockPos pos = GravityPathHelper.toWorldBlock(direction,
                    cell.func_177958_n(), cell.func_177956_o(), cell.func_177952_p());
            BlockState state = this.field_75648_a.field_70170_p.func_180495_p(pos);
            Block block = state.func_177230_c();
            VoxelShape shape = state.func_196952_d(this.field_75648_a.field_70170_p, pos);
            // Jump when the target is above step height and close in the gravity-relative horizontal plane,
            // or when the feet are inside the relative top of the block at the current cell.
            boolean stepTooHigh = climb > this.field_75648_a.field_70138_W
                    && forwardX * forwardX + forwardZ * forwardZ < Math.max(1.0F, this.field_75648_a.func_213311_cf());
            boolean embedded = false;
            // An empty shape cannot hold the feet, so only non-empty shapes are measured.
            if (!shape.func_197766_b()) {
                // Cell relative y 64 plus an extent of 0.5 gives 64.5, so feet at relative y 64.2
                // count as embedded.
                double obstacleTop = cell.func_177956_o()
                        + GravityPathHelper.relativeUpExtent(direction, shape);
                // Blocks in either of the two tags tested here never trigger the embedded jump.
                if (feetRelative.field_72448_b < obstacleTop
                        && !block.func_203417_a(BlockTags.field_200029_f)
                        && !block.func_203417_a(BlockTags.field_219748_G)) {
                    embedded = true;
                }
            }
            // Either condition calls func_75660_a on the controller from func_70683_ar and
            // switches to JUMPING.
            if (stepTooHigh || embedded) {
                this.field_75648_a.func_70683_ar().func_75660_a();
                this.field_188491_h = MovementController.Action.JUMPING;
            }
        }
        else if (this.field_188491_h == MovementController.Action.JUMPING) {
            this.field_75648_a.func_70659_e((float)(this.field_75645_e * this.field_75648_a.func_233637_b_(Attributes.field_233821_d_)));
            if (this.field_75648_a.func_233570_aj_()) {
                this.field_188491_h = MovementController.Action.WAIT;
            }
        }
        else {
            this.field_75648_a.func_191989_p(0.0F);
        }
    }

    /**
     * Returns true only when the block at the probed cell passes the LAND path-type check and the
     * block one step down along relative down does not, meaning open space with something
     * underneath.
     */
    @Unique
    private boolean gravitymod$isWalkable(EnumGravityDirection direction, double relativeX, double relativeZ) {
        Vector3d localOffset = new Vector3d(relativeX, 0.0D, relativeZ);
        Vector3d ahead = this.field_75648_a.func_213303_ch().func_178787_e(direction.adjustVec(localOffset));
        BlockPos cell = GravityPathHelper.toRelativeCell(direction, ahead);
        BlockPos at = GravityPathHelper.toWorldBlock(direction, cell.func_177958_n(), cell.func_177956_o(), cell.func_177952_p());
        // Relative y - 1 is the cell below in the gravity frame, whichever world axis that maps
        // to.
        BlockPos below = GravityPathHelper.toWorldBlock(direction, cell.func_177958_n(), cell.func_177956_o() - 1, cell.func_177952_p());
        return this.field_75648_a.field_70170_p.func_180495_p(at).func_196957_g(this.field_75648_a.field_70170_p, at, PathType.LAND)
               && !this.field_75648_a.field_70170_p.func_180495_p(below).func_196957_g(this.field_75648_a.field_70170_p, below, PathType.LAND);
    }
}
