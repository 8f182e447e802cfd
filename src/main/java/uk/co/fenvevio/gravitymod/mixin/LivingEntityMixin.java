/*
 * Reworks living-entity movement so that walking, falling, swimming, lava, elytra flight, jumping,
 * walk animation and knockback follow each entity's own gravity direction and strength. Most
 * handlers read the direction from GravityPhysicsHelper, turn world motion into the
 * gravity-relative frame with inverseAdjustVec, do vanilla-style arithmetic there, and turn the
 * result back with adjustVec. When the direction is DOWN, most injections return early so the
 * vanilla body runs unchanged. The travel injection picks a water, lava, elytra or ground/air path
 * and cancels the vanilla body. Knockback consumes a direction that callers store through
 * gravitymod$setKnockbackDirection before knockback runs.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.FluidState;
import net.minecraft.potion.Effects;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.CubePhysics;
import uk.co.fenvevio.gravitymod.util.GravityKnockbackHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.IGravityKnockbackHolder;
import uk.co.fenvevio.gravitymod.util.PortalModFlingHelper;

/**
 * Extends Entity so that inherited fields such as previous-tick position, collision flags and fall
 * distance can be used through this; the class is abstract and its constructor exists only to
 * satisfy the Entity constructor.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin extends Entity implements IGravityKnockbackHolder {

    // Air drag for the rigid-body control path.
    @Unique private static final float GRAVITYMOD$CUBE_AIR_DRAG = 0.98F;
    /** Gravity strengths above zero and below this value get the ground-contact nudge. */
    @Unique private static final double LOW_GRAVITY_GROUND_PROBE_STRENGTH = 0.04;
    /** Relative downward speed given to an entity with no relative vertical motion at low gravity. */
    @Unique private static final double LOW_GRAVITY_GROUND_PROBE_SPEED = 0.003D;
    /**
     * World-space knockback direction set through the holder interface; the knockback injection
     * reads it and nulls it on every call, so a stored value affects at most the next knockback.
     */
    @Unique private Vector3d mixin$knockbackDirection;
    /**
     * Used by travel as the movement speed while not on the ground.
     */
    @Shadow
    public float field_70747_aH;

    public LivingEntityMixin(EntityType<?> type, World world) {
        super(type, world);
    }

    /**
     * These shadow declarations bind to LivingEntity methods of the same names so the handlers
     * below can call them; they have no body here.
     */
    @Shadow
    public abstract boolean func_70613_aW();

    @Shadow
    public abstract boolean func_184613_cA();

    @Shadow
    protected abstract SoundEvent func_184588_d(int fallHeight);

    @Shadow
    protected abstract boolean func_241208_cS_();

    @Shadow
    protected abstract float func_189749_co();

    @Shadow
    protected abstract float func_175134_bD();

    @Shadow
    public abstract void func_233629_a_(LivingEntity entity, boolean flying);

    @Shadow
    public abstract float func_70689_ay();

    /**
     * At low gravity, an entity with no relative vertical motion is given a tiny relative downward
     * speed so that it keeps ground contact.
     */
    @Redirect(method = "aiStep",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;setDeltaMovement(DDD)V"))
    private void mixin$preserveGroundContactAtLowGravity(LivingEntity this$, double worldX, double worldY, double worldZ) {
        // The nudge applies only for strengths strictly between 0 and 0.04, and not when
        // func_189652_ae is true or for a player whose field_75100_b flag is set.
        double gravityMultiplier = GravityPhysicsHelper.getStrength(this$);
        if (gravityMultiplier > 0.0 && gravityMultiplier < LOW_GRAVITY_GROUND_PROBE_STRENGTH
                && !this$.func_189652_ae()
                && !(this$ instanceof PlayerEntity && ((PlayerEntity) this$).field_71075_bZ.field_75100_b)) {
            EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this$);
            Vector3d relative = gravityDirection.inverseAdjustVec(new Vector3d(worldX, worldY, worldZ));
            // Only an exact relative zero is replaced, so any existing relative vertical motion,
            // even a tiny one, is kept; e.g. strength 0.02 with relative motion (0.1, 0, 0)
            // becomes (0.1, -0.003, 0) before turning back to world space.
            if (relative.field_72448_b == 0.0) {
                relative = new Vector3d(relative.field_72450_a, -LOW_GRAVITY_GROUND_PROBE_SPEED, relative.field_72449_c);
            }
            this$.func_213317_d(gravityDirection.adjustVec(relative));
            return;
        }
        // Outside the low-gravity case this makes the same three-value call that was redirected,
        // with the world values unchanged.
        this$.func_213293_j(worldX, worldY, worldZ);
    }

    @Unique
    private Vector3d mixin$frameDisplacement(LivingEntity self) {
        // World-frame displacement since the previous tick: current position minus the stored
        // previous-tick coordinates.
        return new Vector3d(self.func_226277_ct_() - this.field_70169_q, self.func_226278_cu_() - this.field_70167_r, self.func_226281_cx_() - this.field_70166_s);
    }

    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getX()D", ordinal = 0))
    private double mixin$bodyRotationDeltaX(LivingEntity self) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            return self.func_226277_ct_();
        }
        // Returns the previous X plus the X part of the displacement measured in the gravity
        // frame, so a caller that subtracts the previous X gets relative rather than world
        // movement.
        return this.field_70169_q + direction.inverseAdjustVec(mixin$frameDisplacement(self)).field_72450_a;
    }

    @Redirect(method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getZ()D", ordinal = 0))
    private double mixin$bodyRotationDeltaZ(LivingEntity self) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            return self.func_226281_cx_();
        }
        // Same as the X redirect: previous Z plus the relative-frame Z displacement.
        return this.field_70166_s + direction.inverseAdjustVec(mixin$frameDisplacement(self)).field_72449_c;
    }

    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void mixin$travel(Vector3d relative, CallbackInfo ci) {
        LivingEntity this$ = (LivingEntity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this$);
        boolean isCube = CubePhysics.controls(this$);
        // Guards run in order, and each returns to vanilla travel: default gravity without cube
        // control, then when neither func_70613_aW nor func_184186_bw holds, then a player with
        // field_75100_b set.
        if (GravityPhysicsHelper.hasDefaultGravity(this$) && !isCube) {
            return;
        } else if (!this.func_70613_aW() && !this.func_184186_bw()) {
            return;
        } else if (this$ instanceof PlayerEntity && ((PlayerEntity) this$).field_71075_bZ.field_75100_b) {
            return;
        }

        // Per-tick gravity step scales the vanilla 0.08 by strength; e.g. strength 0.5 gives 0.04.
        double gravityMultiplier = 0.08 * GravityPhysicsHelper.getStrength(this$);
        // Zero relative vertical motion counts as falling, so slow falling also applies at rest.
        boolean fallingRelativeToGravity = direction.inverseAdjustVec(this$.func_213322_ci()).field_72448_b <= 0.0D;
        // Slow falling cuts the step to 0.01 by strength while falling, and resets the fall distance.
        if (fallingRelativeToGravity && this$.func_70644_a(Effects.field_204839_B)) {
            gravityMultiplier = 0.01 * GravityPhysicsHelper.getStrength(this$);
            this.field_70143_R = 0.0F;
        }
        FluidState state = this.field_70170_p.func_204610_c(this.func_233580_cy_());
        // The fluid paths need func_241208_cS_ and func_230285_a_ to be false for the fluid here;
        // water is tested before lava, so water wins when both report true.
        if ((this.func_241208_cS_() && !this$.func_230285_a_(state.func_206886_c()))) {
            if (this.func_70090_H()) {
                mixin$waterTravel(this$, direction, relative, gravityMultiplier, fallingRelativeToGravity);
                // Every path calls func_233629_a_ before cancelling, because cancelling skips the
                // vanilla body that would otherwise make that call.
                this.func_233629_a_(this$, false);
                ci.cancel();
                return;
            } else if (this.func_180799_ab()) {
                mixin$lavaTravel(this$, direction, relative, gravityMultiplier, fallingRelativeToGravity);
                this.func_233629_a_(this$, false);
                ci.cancel();
                return;
            }
        }

        if (this.func_184613_cA()) {
            mixin$elytraTravel(this$, direction, gravityMultiplier);
            this.func_233629_a_(this$, false);
            ci.cancel();
            return;
        }
        //normal move
        final boolean nogravity = gravityMultiplier == 0;
        BlockPos belowBlockPos = this.func_226270_aj_();
        float friction = this.field_70170_p.func_180495_p(belowBlockPos).getSlipperiness(this.field_70170_p, belowBlockPos, this$);
        float effectiveFriction;

        if (this.field_70122_E) {
            // On the ground, block slipperiness sets friction; e.g. slipperiness 0.6 gives 0.546
            // per tick.
            effectiveFriction = friction * 0.91F;
        } else {
            effectiveFriction = nogravity ? 1.0F : 0.91F;
        }

        if (isCube) {
            // Cube-controlled entities ignore ground friction and always use air drag, or no drag
            // at zero gravity.
            effectiveFriction = nogravity ? 1.0F : GRAVITYMOD$CUBE_AIR_DRAG;
        }
        // Ground speed is scaled by friction through mixin$getFrictionInfluencedSpeed; airborne
        // entities use field_70747_aH directly.
        float effectiveSpeed = this.field_70122_E ? mixin$getFrictionInfluencedSpeed(friction) : this.field_70747_aH;

        //Calculates the motion change from player input and adds it to current motion
        this$.func_213309_a(effectiveSpeed, relative);
        //Does the actual motion
        this$.func_213315_a(MoverType.SELF, this$.func_213322_ci());
        //Apply gravity to the new motion
        Vector3d currentMotion = this$.func_213322_ci();
        // Gravity, levitation and drag are applied in the relative frame after the move, so the
        // resulting motion carries into next tick.
        Vector3d relativeCurrentMotion = direction.inverseAdjustVec(currentMotion);

        double relativeMotionY = relativeCurrentMotion.field_72448_b;
        // Levitation drifts relative up in place of gravity, and resets the fall distance.
        if (this$.func_70644_a(Effects.field_188424_y)) {
            // Levitation moves relative vertical speed 20% of the way toward 0.05 per level each
            // tick; e.g. level 0 from rest gives 0.01.
            relativeMotionY += (0.05D * (double) (this$.func_70660_b(Effects.field_188424_y).func_76458_c() + 1) - relativeMotionY) * 0.2D;
            this.field_70143_R = 0.0F;
        } else if (!this$.func_189652_ae()) {
            relativeMotionY -= gravityMultiplier;
        }

        // While flinging with neither collision flag set, drag is skipped but the gravity step
        // above is still applied.
        boolean skipDrag = !this.field_70123_F && !this.field_70124_G && PortalModFlingHelper.isFlinging(this$);
        double relativeMotionYDragFactor = nogravity ? 1.0 : 0.98D;
        Vector3d newMotion = skipDrag ? new Vector3d(relativeCurrentMotion.field_72450_a, relativeMotionY, relativeCurrentMotion.field_72449_c) :
                new Vector3d(relativeCurrentMotion.field_72450_a * effectiveFriction, relativeMotionY * relativeMotionYDragFactor, relativeCurrentMotion.field_72449_c * effectiveFriction);

        // Converts back to world space; the vanilla travel body is cancelled below so this is the
        // only motion update.
        this$.func_213317_d(direction.adjustVec(newMotion));
        this.func_233629_a_(this$, false);
        ci.cancel();
    }

    @Unique
    private void mixin$elytraTravel(LivingEntity this$, EnumGravityDirection direction, double gravityMultiplier) {
        Vector3d currentMotion = this$.func_213322_ci();
        Vector3d relativeCurrentMotion = direction.inverseAdjustVec(currentMotion);

        //Reduce fall damage accumulation
        if (relativeCurrentMotion.field_72448_b > -0.5) {
            this.field_70143_R = 1.0f;
        }

        //Get player look vector, apply gravity modifier and grab its individual components
        Vector3d fullRelativeLookVector = direction.inverseAdjustVec(this$.func_70040_Z());
        // Degrees to radians.
        float pitchInRadians = this$.field_70125_A * 0.01745329251994329576923690768489f;
        double horizontalLookVectorLength = Math.sqrt(fullRelativeLookVector.field_72450_a * fullRelativeLookVector.field_72450_a + fullRelativeLookVector.field_72449_c * fullRelativeLookVector.field_72449_c);
        double horizontalMotionLength = Math.sqrt(relativeCurrentMotion.field_72450_a * relativeCurrentMotion.field_72450_a + relativeCurrentMotion.field_72449_c * relativeCurrentMotion.field_72449_c);
        double lookVectorLength = fullRelativeLookVector.func_72433_c();
        float pitchCosine = MathHelper.func_76134_b(pitchInRadians);
        // Squared cosine of pitch, scaled down if the look vector is shorter than 0.4; a unit look
        // vector keeps the full factor.
        pitchCosine = (float)((double)pitchCosine * pitchCosine * Math.min(1.0D, lookVectorLength / 0.4D));
        //Apply gravity force to Y direction, similar to vanilla but taking into account gravityMultiplier
        relativeCurrentMotion = relativeCurrentMotion.func_72441_c(0.0D, gravityMultiplier * (-1.0D + pitchCosine * 0.75D), 0.0D);
        // While descending, a tenth of the downward speed times the pitch factor is turned into
        // upward lift and horizontal push along the relative look direction.
        if (relativeCurrentMotion.field_72448_b < 0.0D && horizontalLookVectorLength > 0.0D) {
            double lift = relativeCurrentMotion.field_72448_b * -0.1D * pitchCosine;
            relativeCurrentMotion = relativeCurrentMotion.func_72441_c(fullRelativeLookVector.field_72450_a * lift / horizontalLookVectorLength, lift, fullRelativeLookVector.field_72449_c * lift / horizontalLookVectorLength);
        }

        // Looking up trades horizontal speed for height: climb is horizontal speed times sin of
        // the upward pitch times 0.04, taken off horizontally and added vertically at 3.2 times.
        if (pitchInRadians < 0.0F && horizontalLookVectorLength > 0.0D) {
            double climb = horizontalMotionLength * -MathHelper.func_76126_a(pitchInRadians) * 0.04D;
            relativeCurrentMotion = relativeCurrentMotion.func_72441_c(-fullRelativeLookVector.field_72450_a * climb / horizontalLookVectorLength, climb * 3.2D, -fullRelativeLookVector.field_72449_c * climb / horizontalLookVectorLength);
        }

        // Steers horizontal motion 10% of the way toward the look direction at the current
        // horizontal speed; skipped when looking straight along the gravity axis, which would
        // divide by zero.
        if (horizontalLookVectorLength > 0.0D) {
            relativeCurrentMotion = relativeCurrentMotion.func_72441_c((fullRelativeLookVector.field_72450_a / horizontalLookVectorLength * horizontalMotionLength - relativeCurrentMotion.field_72450_a) * 0.1D, 0.0D, (fullRelativeLookVector.field_72449_c / horizontalLookVectorLength * horizontalMotionLength - relativeCurrentMotion.field_72449_c) * 0.1D);
        }

        // Drag is applied in the relative frame so the vertical factor 0.98 always acts along the
        // gravity axis.
        relativeCurrentMotion = relativeCurrentMotion.func_216372_d(0.99F, 0.98F, 0.99F);
        this$.func_213317_d(direction.adjustVec(relativeCurrentMotion));
        this$.func_213315_a(MoverType.SELF, this$.func_213322_ci());
        // Server-side wall impact: damage is lost horizontal speed times 10 minus 3; e.g. slowing
        // from 1.0 to 0.5 deals 2.
        if (this.field_70123_F && !this.field_70170_p.field_72995_K) {
            Vector3d newMotion = direction.inverseAdjustVec(this$.func_213322_ci());
            double newHorizontalMotionLength = Math.sqrt(newMotion.field_72450_a * newMotion.field_72450_a + newMotion.field_72449_c * newMotion.field_72449_c);
            double lostHorizontalSpeed = horizontalMotionLength - newHorizontalMotionLength;
            float collisionDamage = (float)(lostHorizontalSpeed * 10.0D - 3.0D);
            if (collisionDamage > 0.0F) {
                this$.func_184185_a(this.func_184588_d((int)collisionDamage), 1.0F, 1.0F);
                this$.func_70097_a(DamageSource.field_188406_j, collisionDamage);
            }
        }
        // Landing on the server clears flag 7 through func_70052_a.
        if (this.field_70122_E && !this.field_70170_p.field_72995_K) {
            this.func_70052_a(7, false);
        }
    }

    @Unique
    private void mixin$waterTravel(LivingEntity this$, EnumGravityDirection direction, Vector3d relative, double gravityMultiplier, boolean fallingRelativeToGravity) {
        // Relative height before the move, used below to measure how far the entity rose this
        // tick.
        double relativeY = direction.inverseAdjustVec(this$.func_213303_ch()).field_72448_b;
        //Vanilla normal water/lava movement

        float friction = this.func_70051_ag() ? 0.9F : this.func_189749_co();
        float workingSpeed = 0.02F;
        float depthStrider = EnchantmentHelper.func_185294_d(this$);

        // Depth strider is capped at 3 and halved off the ground, then blends friction toward
        // 0.546 and speed toward func_70689_ay by level/3; e.g. level 3 on the ground gives
        // friction 0.546.
        if (depthStrider > 3.0F) {
            depthStrider = 3.0F;
        }

        if (!this.field_70122_E) {
            depthStrider *= 0.5F;
        }

        if (depthStrider > 0.0F) {
            friction += (0.54600006F - friction) * depthStrider / 3.0F;
            workingSpeed += (this.func_70689_ay() - workingSpeed) * depthStrider / 3.0F;
        }

        if (this$.func_70644_a(Effects.field_206827_D)) {
            // This effect replaces every friction value worked out above.
            friction = 0.96F;
        }
        workingSpeed *= (float) this$.func_110148_a(ForgeMod.SWIM_SPEED.get()).func_111126_e();

        this$.func_213309_a(workingSpeed, relative);
        this$.func_213315_a(MoverType.SELF, this$.func_213322_ci());
        Vector3d relativeMotionDuringWaterMovement = direction.inverseAdjustVec(this$.func_213322_ci());
        // With a horizontal collision and func_70617_f_ true, relative vertical speed is set to
        // 0.2 before damping.
        if (this.field_70123_F && this$.func_70617_f_()) {
            relativeMotionDuringWaterMovement = new Vector3d(relativeMotionDuringWaterMovement.field_72450_a, 0.2D, relativeMotionDuringWaterMovement.field_72449_c);
        }
        relativeMotionDuringWaterMovement = new Vector3d(relativeMotionDuringWaterMovement.field_72450_a * friction, relativeMotionDuringWaterMovement.field_72448_b * 0.800000011920929D, relativeMotionDuringWaterMovement.field_72449_c * friction);
        relativeMotionDuringWaterMovement = mixin$applyFluidBuoyancy(this$, relativeMotionDuringWaterMovement, gravityMultiplier, fallingRelativeToGravity);

        this$.func_213317_d(direction.adjustVec(relativeMotionDuringWaterMovement));
        double newRelativeY = direction.inverseAdjustVec(this$.func_213303_ch()).field_72448_b;
        // Step-out check: tests a box moved by the new motion with vertical offset raised by 0.6
        // minus the height already gained this tick; if that space is free, relative vertical
        // speed becomes 0.3 to lift the entity over the edge.
        if (this.field_70123_F && mixin$isRelativelyFree(this$, direction, relativeMotionDuringWaterMovement.field_72450_a, relativeMotionDuringWaterMovement.field_72448_b + 0.6D - newRelativeY + relativeY, relativeMotionDuringWaterMovement.field_72449_c)) {
            this$.func_213317_d(direction.adjustVec(new Vector3d(relativeMotionDuringWaterMovement.field_72450_a, 0.3D, relativeMotionDuringWaterMovement.field_72449_c)));
        }
    }

    @Unique
    private void mixin$lavaTravel(LivingEntity this$, EnumGravityDirection direction, Vector3d relative, double gravityMultiplier, boolean fallingRelativeToGravity) {
        double relativeY = direction.inverseAdjustVec(this$.func_213303_ch()).field_72448_b;
        this$.func_213309_a(0.02F, relative);
        this$.func_213315_a(MoverType.SELF, this$.func_213322_ci());
        Vector3d relativeMotion = direction.inverseAdjustVec(this$.func_213322_ci());
        // When the lava height from func_233571_b_ is at most func_233579_cu_, horizontal motion
        // is halved and vertical damped with buoyancy; otherwise all three components are halved.
        if (this.func_233571_b_(FluidTags.field_206960_b) <= this.func_233579_cu_()) {
            relativeMotion = new Vector3d(relativeMotion.field_72450_a * 0.5D, relativeMotion.field_72448_b * 0.800000011920929D, relativeMotion.field_72449_c * 0.5D);
            relativeMotion = mixin$applyFluidBuoyancy(this$, relativeMotion, gravityMultiplier, fallingRelativeToGravity);
        } else {
            relativeMotion = relativeMotion.func_186678_a(0.5D);
        }

        if (!this.func_189652_ae()) {
            // An extra quarter of the gravity step is applied in lava on top of any fluid sink.
            relativeMotion = new Vector3d(relativeMotion.field_72450_a, relativeMotion.field_72448_b - gravityMultiplier / 4.0D, relativeMotion.field_72449_c);
        }

        this$.func_213317_d(direction.adjustVec(relativeMotion));
        double newRelativeY = direction.inverseAdjustVec(this$.func_213303_ch()).field_72448_b;
        // Same step-out check as in water, using the lava motion.
        if (this.field_70123_F && mixin$isRelativelyFree(this$, direction, relativeMotion.field_72450_a, relativeMotion.field_72448_b + 0.6D - newRelativeY + relativeY, relativeMotion.field_72449_c)) {
            this$.func_213317_d(direction.adjustVec(new Vector3d(relativeMotion.field_72450_a, 0.3D, relativeMotion.field_72449_c)));
        }
    }

    /**
     * Applies the gravity-scaled sink in a fluid to relative motion. A falling entity whose relative
     * vertical motion already sits within a small margin of the sink step is given a small fixed
     * downward speed instead.
     */
    @Unique
    private Vector3d mixin$applyFluidBuoyancy(LivingEntity this$, Vector3d relativeMotion, double gravityMultiplier, boolean fallingRelativeToGravity) {
        // Nothing changes when func_189652_ae or func_70051_ag is true, or when the gravity step
        // is exactly zero.
        if (!this$.func_189652_ae() && !this.func_70051_ag() && gravityMultiplier != 0) {
            double newRelativeMotionY;
            // The sink step is the gravity step / 16; at strength 1 that is 0.005, so both tests
            // cannot hold at once and the normal sink applies. At strength 0.5 the step is 0.0025:
            // a falling speed of 0.001 is within 0.003 of it and 0.004 from 0.005, so it becomes
            // -0.003 instead of -0.0015.
            if (fallingRelativeToGravity && Math.abs(relativeMotion.field_72448_b - 0.005D) >= LOW_GRAVITY_GROUND_PROBE_SPEED && Math.abs(relativeMotion.field_72448_b - gravityMultiplier / 16.0D) < LOW_GRAVITY_GROUND_PROBE_SPEED){
                newRelativeMotionY = -LOW_GRAVITY_GROUND_PROBE_SPEED;
            } else {
                newRelativeMotionY = relativeMotion.field_72448_b - gravityMultiplier / 16.0D;
            }
            return new Vector3d(relativeMotion.field_72450_a, newRelativeMotionY, relativeMotion.field_72449_c);
        }
        return relativeMotion;
    }

    @Unique
    private boolean mixin$isRelativelyFree(LivingEntity this$, EnumGravityDirection direction, double relativeX, double relativeY, double relativeZ) {
        // The relative offset is turned to world space before moving the box; free means no
        // collision from CubeModelCollisionHelper and func_72953_d false for the moved box.
        AxisAlignedBB aabb = this$.func_174813_aQ();
        AxisAlignedBB movedAABB = aabb.func_191194_a(direction.adjustVec(new Vector3d(relativeX, relativeY, relativeZ)));
        return CubeModelCollisionHelper.noCollision(this$, movedAABB) && !this.field_70170_p.func_72953_d(movedAABB);
    }
    @Inject(method = "goDownInWater", at = @At("HEAD"), cancellable = true)
    private void mixin$goDownInWater(CallbackInfo ci) {
        LivingEntity this$ = (LivingEntity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this$);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        } else {
            // Adds a relative sink of 0.04 times the swim speed attribute along gravity; e.g. swim
            // speed 1 adds 0.04 toward the gravity side.
            double relativeSinkSpeed = -0.03999999910593033D * this$.func_110148_a(ForgeMod.SWIM_SPEED.get()).func_111126_e();
            Vector3d newMotionVec = this$.func_213322_ci().func_178787_e(direction.adjustVec(new Vector3d(0.0D, relativeSinkSpeed, 0.0D)));
            this$.func_213317_d(newMotionVec);
        }
        ci.cancel();
    }

    @Inject(method = "jumpInLiquid", at = @At(value = "HEAD"), cancellable = true)
    private void mixin$jumpInLiquid(ITag<Fluid> fluidIn, CallbackInfo ci) {
        LivingEntity this$ = (LivingEntity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this$);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        } else {
            // Mirror of the sink: adds 0.04 times swim speed against gravity instead of along
            // world up.
            double relativeRiseSpeed = 0.03999999910593033D * this$.func_110148_a(ForgeMod.SWIM_SPEED.get()).func_111126_e();
            Vector3d newMotionVec = this$.func_213322_ci().func_178787_e(direction.adjustVec(new Vector3d(0.0D, relativeRiseSpeed, 0.0D)));
            this$.func_213317_d(newMotionVec);
        }
        ci.cancel();
    }

    private float mixin$getFrictionInfluencedSpeed(float friction) {
        LivingEntity this$ = (LivingEntity) (Object) this;
        // 0.216 is 0.6 cubed, so on slipperiness 0.6 the result is the base speed; on 0.98 it is
        // about 0.23 times the base, so slippery ground gives little grip.
        return this.field_70122_E ? this$.func_70689_ay() * (0.21600002F / (friction * friction * friction))
                : this$.func_70689_ay();
    }

    @Inject(method = "calculateEntityAnimation", at = @At("HEAD"), cancellable = true)
    private void mixin$calculateEntityAnimation(LivingEntity entity, boolean isFlying, CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        } else {
            Vector3d currentPosition = new Vector3d(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_());
            Vector3d lastTickPosition = new Vector3d(entity.field_70169_q, entity.field_70167_r, entity.field_70166_s);
            // Movement since last tick in the relative frame; vertical movement counts toward the
            // walk cycle only when flying.
            Vector3d relativeMoveLastTick = direction.inverseAdjustVec(currentPosition.func_178788_d(lastTickPosition));
            double moveX = relativeMoveLastTick.field_72450_a;
            double moveY = isFlying ? relativeMoveLastTick.field_72448_b : 0.0D;
            double moveZ = relativeMoveLastTick.field_72449_c;
            // Amplitude is four times the distance moved, capped at 1; e.g. 0.1 per tick gives
            // 0.4.
            float amplitude = MathHelper.func_76133_a(moveX * moveX + moveY * moveY + moveZ * moveZ) * 4.0F;

            if (amplitude > 1.0F) {
                amplitude = 1.0F;
            }

            // Keeps last amplitude, eases the current one 40% toward the target, and advances the
            // animation position by it.
            entity.field_184618_aE = entity.field_70721_aZ;
            entity.field_70721_aZ += (amplitude - entity.field_70721_aZ) * 0.4F;
            entity.field_184619_aG += entity.field_70721_aZ;
            ci.cancel();
        }
    }

    @Override
    public Vector3d gravitymod$getKnockbackDirection() {
        return this.mixin$knockbackDirection;
    }

    @Override
    public void gravitymod$setKnockbackDirection(Vector3d direction) {
        this.mixin$knockbackDirection = direction;
    }

    @Inject(method = "knockback", at = @At("HEAD"), cancellable = true)
    private void mixin$knockback(float strength, double xRatio, double zRatio, CallbackInfo ci) {
        LivingEntity this$ = (LivingEntity)(Object)this;
        // Read, then cleared before any early return, so even a DOWN-gravity knockback consumes
        // the stored direction.
        Vector3d trueKnockbackVector = this.mixin$knockbackDirection;
        // Unconditionally reset the mixin$knockbackDirection entity extension
        this.mixin$knockbackDirection = null;
        EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this$);
        if (gravityDirection == EnumGravityDirection.DOWN) {
            return;
        }
        // The Forge knockback event is fired here because the vanilla body, which would fire it,
        // is cancelled below.
        LivingKnockBackEvent event = ForgeHooks.onLivingKnockBack(this$, strength, xRatio, zRatio);
        if(event.isCanceled())
        {
            ci.cancel();
            return;
        }
        // If a listener changed either ratio, the stored direction is ignored in favour of the
        // changed ratios.
        boolean useFallbackKnockbackVector = (event.getRatioX() != xRatio) || (event.getRatioZ() != zRatio);
        strength = event.getStrength();
        xRatio = event.getRatioX();
        zRatio = event.getRatioZ();
        // Strength is scaled by one minus the field_233820_c_ attribute; cancelling before the
        // check means zero or negative strength leaves motion unchanged.
        strength = (float) (strength * (1.0D - this$.func_233637_b_(Attributes.field_233820_c_)));
        ci.cancel();
        if(strength > 0.0F) {
            this.field_70160_al = true;
            Vector3d worldKnockbackVector;
            // Falls back to the ratios when no direction is stored, a listener changed the ratios,
            // or the stored vector's squared length is at most 0.0001.
            if (trueKnockbackVector == null || useFallbackKnockbackVector || trueKnockbackVector.func_189985_c() <= 0.0001D) {
                worldKnockbackVector = new Vector3d(xRatio, 0.0D, zRatio);
            } else {
                worldKnockbackVector = trueKnockbackVector;
            }
            Vector3d relativeMotionVec = gravityDirection.inverseAdjustVec(this$.func_213322_ci());
            Vector3d relativeKnockbackNormalizedVec = gravityDirection.inverseAdjustVec(worldKnockbackVector);
            // Only the part of the direction across gravity is kept and normalized, so the push
            // never acts along the gravity axis itself.
            Vector3d relativeKnockbackNormalizedVec2D = new Vector3d(relativeKnockbackNormalizedVec.field_72450_a, 0.0D, relativeKnockbackNormalizedVec.field_72449_c).func_72432_b();
            Vector3d relativeStrengthenedNormalizedVec = relativeKnockbackNormalizedVec2D.func_186678_a(strength);
            double relativeYKnockback;
            // On the ground the relative vertical speed is half the current one plus strength,
            // capped at 0.4; in the air it is kept unchanged.
            if(this.field_70122_E) {
                relativeYKnockback = Math.min(0.4D, relativeMotionVec.field_72448_b / 2.0D + strength);
            } else {
                relativeYKnockback = relativeMotionVec.field_72448_b;
            }
            // Halves relative horizontal motion and subtracts the push, moving opposite to the
            // vector; e.g. strength 0.4, relative motion (0.2, 0, 0) and direction (1, 0, 0) give
            // x = -0.3, and on the ground y = 0.4.
            Vector3d worldMotionVec = gravityDirection.adjustVec(new Vector3d(relativeMotionVec.field_72450_a / 2.0D - relativeStrengthenedNormalizedVec.field_72450_a, relativeYKnockback, relativeMotionVec.field_72449_c / 2.0D - relativeStrengthenedNormalizedVec.field_72449_c));
            this$.func_213317_d(worldMotionVec);
        }
    }
    @Redirect(method = "hurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;knockback(FDD)V"))
    private void mixin$hurtKnockback(LivingEntity this$, float strength, double xRatio, double zRatio, DamageSource source, float amount) {
        // With a source entity and non-DOWN gravity, the displacement from this entity to the
        // source goes to GravityKnockbackHelper; otherwise the original knockback call runs.
        Entity sourceEntity = source.func_76346_g();
        if(sourceEntity != null && GravityPhysicsHelper.getDirection(this$) != EnumGravityDirection.DOWN) {
            Vector3d attackerToEntVec = sourceEntity.func_213303_ch().func_178788_d(this$.func_213303_ch());
            GravityKnockbackHelper.fromWorldDisplacement(this$, attackerToEntVec, strength, xRatio, zRatio);
            return;
        }
        this$.func_233627_a_(strength, xRatio, zRatio);
    }
    @Redirect(method = "blockedByShield", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;knockback(FDD)V"))
    private void mixin$shieldKnockback(LivingEntity this$, float strength, double xRatio, double zRatio) {
        // Here the knockback receiver is this$ and the blocking entity is this; the displacement
        // from blocker to receiver goes to the helper for every gravity direction.
        GravityKnockbackHelper.fromWorldDisplacement(this$, this$.func_213303_ch().func_178788_d(this.func_213303_ch()), strength, xRatio, zRatio);
    }

    @Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
    private void mixin$jump(CallbackInfo ci) {
        LivingEntity this$ = (LivingEntity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this$);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        } else {
            float jumpPower = this.func_175134_bD();
            // Jump boost adds 0.1 per level to the jump value.
            if (this$.func_70644_a(Effects.field_76430_j)) {
                // E.g. jump boost level 1 adds 0.2 to the jump value.
                jumpPower += 0.1F * (float) (this$.func_70660_b(Effects.field_76430_j).func_76458_c() + 1);
            }
            Vector3d relativeMotion = direction.inverseAdjustVec(this$.func_213322_ci());
            // The relative vertical speed is replaced, not added, which discards any current fall
            // speed along gravity.
            Vector3d newRelativeMotion = new Vector3d(relativeMotion.field_72450_a, jumpPower, relativeMotion.field_72449_c);
            this$.func_213317_d(direction.adjustVec(newRelativeMotion));
            if (this.func_70051_ag()) {
                float yawInRadians = this$.field_70177_z * 0.017453292F;
                // The sprint boost follows yaw in the relative plane and is rotated into world
                // space, so it stays across gravity.
                Vector3d relativeExtra = new Vector3d(-MathHelper.func_76126_a(yawInRadians) * 0.2F, 0.0D, MathHelper.func_76134_b(yawInRadians) * 0.2F);
                Vector3d worldExtra = direction.adjustVec(relativeExtra);
                this$.func_213317_d(this$.func_213322_ci().func_178787_e(worldExtra));
            }

            // Sets field_70160_al and fires the Forge jump event, which the cancelled vanilla body
            // would otherwise do.
            this.field_70160_al = true;
            ForgeHooks.onLivingJump(this$);

            ci.cancel();
        }
    }
}
