/*
 * Adapts PlayerEntity behaviour to a gravity direction other than DOWN by moving calculations into
 * the gravity-relative frame. Some injections redirect single vanilla calls, such as the
 * horizontal speed for view bob, attack knockback, the hit particle position and the isSwimming
 * test in travel. Others replace whole vanilla methods for rotated gravity: sweepAttack, flight
 * travel, item drop and maybeBackOffFromEdge. Flight travel and the injection before
 * LivingEntity.travel share two unique fields that carry the last flight velocity from one travel
 * call to the next. A separate tick hook deals out LACK_OF_OXYGEN damage under UP gravity.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerAbilities;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeMod;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.GravityDamageSources;
import uk.co.fenvevio.gravitymod.util.GravityKnockbackHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.IGravityBackedOffMoveHolder;
import uk.co.fenvevio.gravitymod.util.PortalModFlightHelper;

@Mixin(PlayerEntity.class)
public abstract class PlayerEntityMixin extends LivingEntity {

    @Shadow @Final public PlayerAbilities field_71075_bZ;

    protected PlayerEntityMixin(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Shadow
    protected abstract boolean func_226565_dV_();

    // Fix walking bob speed
    @Redirect(
            method = "aiStep",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/entity/player/PlayerEntity;getHorizontalDistanceSqr(Lnet/minecraft/util/math/vector/Vector3d;)D"
            )
    )
    private double gravitymod$relativeViewBobSpeed(Vector3d velocity) {
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this);
        // For DOWN the relative and world frames match, so the conversion is skipped. Example:
        // relative velocity (3, y, 4) returns 9 + 16 = 25 for any y.
        Vector3d relativeVector = direction == EnumGravityDirection.DOWN ? velocity : direction.inverseAdjustVec(velocity);
        return relativeVector.field_72450_a * relativeVector.field_72450_a + relativeVector.field_72449_c * relativeVector.field_72449_c;
    }

    // Fix knockback when attacking
    @Redirect(
            method = "attack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/entity/LivingEntity;knockback(FDD)V"
            )
    )
    private void gravitymod$attackKnockback(LivingEntity target, float strength, double ratioX, double ratioZ) {
        GravityKnockbackHelper.fromAttackerFacing((PlayerEntity)(Object)this, target, strength, ratioX, ratioZ);
    }

    // Fix heart particles above an entity when attacking
    @Redirect(
            method = "attack",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/server/ServerWorld;sendParticles(Lnet/minecraft/particles/IParticleData;DDDIDDDD)I"
            )
    )
    private <T extends IParticleData> int gravitymod$damageIndicatorAtBodyCentre(ServerWorld serverWorldInstance, T particleData, double vanillaX, double vanillaY, double vanillaZ, int particleCount, double xOffset, double yOffset, double zOffset, double speed, Entity attacked) {
        // The trailing Entity parameter is attack's own argument, which Mixin appends to the
        // redirect. Unaffected targets keep the vanilla coordinates.
        if (!GravityPhysicsHelper.isAffected(attacked)) {
            return serverWorldInstance.func_195598_a(particleData, vanillaX, vanillaY, vanillaZ, particleCount, xOffset, yOffset, zOffset, speed);
        }
        Vector3d bodyCentre = GravityPhysicsHelper.getRelativeBodyCenter(attacked);
        return serverWorldInstance.func_195598_a(particleData, bodyCentre.field_72450_a, bodyCentre.field_72448_b, bodyCentre.field_72449_c, particleCount, xOffset, yOffset, zOffset, speed);
    }
    // Update the particles to be theirs relative to the player facing
    @Inject(
            method = "sweepAttack",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$relativeSweepAttack(CallbackInfo callbackInfo) {
        final PlayerEntity self = (PlayerEntity)(Object)this;
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // Forward is built as (-sin, 0, cos) of field_70177_z converted from degrees to radians,
        // in relative space. adjustVec then rotates it into world space.
        float forwardX = -MathHelper.func_76126_a(this.field_70177_z * ((float)Math.PI / 180F));
        float forwardZ = MathHelper.func_76134_b(this.field_70177_z * ((float)Math.PI / 180F));
        Vector3d worldForward = direction.adjustVec(new Vector3d(forwardX, 0, forwardZ));

        // The particle is placed one forward step from the body centre. It is sent with count 0
        // and worldForward as the offsets.
        if (this.field_70170_p instanceof ServerWorld) {
            // Particles logic
            Vector3d bodyCentre = GravityPhysicsHelper.getRelativeBodyCenter(self).func_178787_e(worldForward);
            ((ServerWorld)this.field_70170_p).func_195598_a(ParticleTypes.field_197603_N, bodyCentre.field_72450_a, bodyCentre.field_72448_b, bodyCentre.field_72449_c, 0, worldForward.field_72450_a, worldForward.field_72448_b, worldForward.field_72449_c, 0.0D);
        }

        // No other logic
        callbackInfo.cancel();
    }


    /**
     * Set by flightTravel and read once by repairPortalModFlightEnd on the first travel after
     * flight stops. Both are reset whenever gravity is DOWN.
     */
    @Unique private boolean gravitymod$wasFlyingLastTravel = false;
    @Unique private Vector3d gravitymod$velocityAtFlightEnd = null;

    @Inject(
            method = "travel",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$flightTravel(Vector3d travelVector, CallbackInfo callbackInfo) {
        final PlayerEntity self = (PlayerEntity)(Object)this;
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            this.gravitymod$wasFlyingLastTravel = false;
            this.gravitymod$velocityAtFlightEnd = null;
            return;
        }

        // Runs only while field_75100_b is set and func_184218_aH is false. Otherwise vanilla
        // travel continues and the two flight fields keep their previous values.
        if (this.field_71075_bZ.field_75100_b && !self.func_184218_aH()) {
            // Relative vertical motion is captured before moving, because the damped value written
            // below is based on it, not on the post-move motion.
            double oldRelativeY = direction.inverseAdjustVec(self.func_213322_ci()).field_72448_b;
            float oldFlyingSpeed = this.field_70747_aH;
            // field_70747_aH is overwritten only for the func_213309_a call and restored
            // afterwards, so the change does not outlast this call.
            this.field_70747_aH = this.field_71075_bZ.func_75093_a() * (self.func_70051_ag() ? 2 : 1);
            BlockPos belowBlockPos = this.func_226270_aj_();
            float slipperiness = this.field_70170_p.func_180495_p(belowBlockPos).getSlipperiness(this.field_70170_p, belowBlockPos, self);
            float friction = this.field_70122_E ? slipperiness * 0.91F : 0.91F;
            // On ground the speed is func_70689_ay scaled by 0.21600002 / s³. With s = 0.6, s³ is
            // 0.216, so the factor is about 1 and the friction is 0.6 × 0.91 = 0.546.
            float speed = this.field_70122_E ? this.func_70689_ay() * (0.21600002F / (slipperiness * slipperiness * slipperiness)) : this.field_70747_aH;
            self.func_213309_a(speed, travelVector);
            self.func_213315_a(MoverType.SELF, self.func_213322_ci());
            Vector3d relativeMotion = direction.inverseAdjustVec(self.func_213322_ci());
            // Relative horizontal motion is damped by friction, while vertical motion is the
            // pre-move relative y times 0.6, as if flying upright.
            Vector3d newRelativeMotion = new Vector3d(relativeMotion.field_72450_a * friction, oldRelativeY * 0.6D, relativeMotion.field_72449_c * friction);
            self.func_213317_d(direction.adjustVec(newRelativeMotion));
            this.field_70747_aH = oldFlyingSpeed;
            this.field_70143_R = 0.0F;
            self.func_70052_a(7, false);
            this.func_233629_a_(self, false);
            this.gravitymod$wasFlyingLastTravel = true;
            // Read back in repairPortalModFlightEnd. It is null whenever gravity was DOWN at the
            // head of travel.
            this.gravitymod$velocityAtFlightEnd = self.func_213322_ci(); // Save final motion for the PortalMod handling
            callbackInfo.cancel();
        }
    }

    @Inject(method = "travel",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/entity/LivingEntity;travel(Lnet/minecraft/util/math/vector/Vector3d;)V"
            )
    )
    private void gravitymod$repairPortalModFlightEnd(Vector3d travelVector, CallbackInfo callbackInfo) {
        // This point is reached only when flightTravel did not cancel. The check therefore fires
        // on the first non-flight travel after a flight tick that has also cleared field_75100_b.
        if (this.gravitymod$wasFlyingLastTravel && !this.field_71075_bZ.field_75100_b) {
            // Was flying last tick, just stopped
            this.gravitymod$wasFlyingLastTravel = false;
            Vector3d lastMovement = this.gravitymod$velocityAtFlightEnd;
            this.gravitymod$velocityAtFlightEnd = null;
            // Runs only when PortalModFlightHelper reports the end-of-flight velocity is
            // overwritten. Both flight fields are cleared first, so the correction happens at most
            // once per flight.
            if (lastMovement != null && PortalModFlightHelper.stompsFlightEndVelocity()) {
                final PlayerEntity self = (PlayerEntity) (Object) this;
                final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
                if (direction == EnumGravityDirection.DOWN) {
                    return;
                } else {
                    ModifiableAttributeInstance attributeInstance = self.func_110148_a(ForgeMod.ENTITY_GRAVITY.get());
                    double gravity = attributeInstance == null ? 0.08 : attributeInstance.func_111126_e(); // Default to 0.08 if the attribute isn't retrievable
                    Vector3d relativeLastMovement = direction.inverseAdjustVec(lastMovement);
                    // Relative horizontal motion is kept and relative y becomes -gravity. For
                    // example, relative (0.2, 0.5, -0.1) with gravity 0.08 becomes (0.2, -0.08,
                    // -0.1) before being mapped back to world space.
                    Vector3d reverseGravityVector = new Vector3d(relativeLastMovement.field_72450_a, -gravity, relativeLastMovement.field_72449_c);
                    self.func_213317_d(direction.adjustVec(reverseGravityVector));
                }
            }
        }
    }

    @Redirect(
            method = "travel",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/entity/player/PlayerEntity;isSwimming()Z"
            )
    )
    private boolean gravitymod$suppressVanillaSwimSteering(PlayerEntity player) {
        // Affected players always get false here, which skips vanilla's world-axis swim steering
        // and leaves it to gravitymod$swimTravel.
        return player.func_203007_ba() && !GravityPhysicsHelper.isAffected(player);
    }

    @Inject(
            method = "travel",
            at = @At(
                    value = "HEAD"
            )
    )
    private void gravitymod$swimTravel(Vector3d travelVector, CallbackInfo callbackInfo) {
        final PlayerEntity self = (PlayerEntity)(Object)this;
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        // This HEAD injection never cancels, so vanilla travel still runs after the motion is
        // adjusted here.
        if (direction == EnumGravityDirection.DOWN || !self.func_203007_ba() || self.func_184218_aH()) {
            return;
        }

        double relativeLookY = direction.inverseAdjustVec(self.func_70040_Z()).field_72448_b;
        // Steering is stronger, 0.085 instead of 0.06, when relative look y is below -0.2.
        double step = relativeLookY < -0.2 ? 0.085D : 0.06D;
        // The probe point sits 0.9 along relative up from the player position, not along world y.
        BlockPos relativeHeadPosition = new BlockPos(self.func_213303_ch().func_178787_e(
                direction.adjustVec(new Vector3d(0, 0.9, 0)))
        );
        // Steering is skipped only when looking relatively upward with field_70703_bu false and
        // the func_204520_s().func_206888_e() test true at the probe point.
        if (relativeLookY <= 0.0D || this.field_70703_bu || !this.field_70170_p.func_180495_p(relativeHeadPosition).func_204520_s().func_206888_e()) {
            Vector3d relativeMotion = direction.inverseAdjustVec(self.func_213322_ci());
            Vector3d newRelativeMotion = new Vector3d(
                    relativeMotion.field_72450_a,
                    relativeMotion.field_72448_b + (relativeLookY - relativeMotion.field_72448_b) * step,
                    relativeMotion.field_72449_c
            );
            self.func_213317_d(direction.adjustVec(newRelativeMotion));
        }
    }

    @Inject(
            method = "tick",
            at = @At(
                    value = "HEAD"
            )
    )
    private void gravitymod$oxygenDeath(CallbackInfo callbackInfo) {
        final PlayerEntity self = (PlayerEntity)(Object)this;
        // Skipped when field_72995_K is set or func_70089_S is false. Damage is only applied on
        // the other side.
        if (self.field_70170_p.field_72995_K || !self.func_70089_S()) {
            return;
        }
        if (GravityPhysicsHelper.getDirection(self) != EnumGravityDirection.UP) {
            return;
        }
        // TODO: Config for this?
        if (self.func_226278_cu_() > 400.0D && !self.func_175149_v() && !this.field_71075_bZ.field_75098_d) {
            self.func_70097_a(GravityDamageSources.LACK_OF_OXYGEN, Float.MAX_VALUE);
        }
    }


    @Inject(
            method = "drop(Lnet/minecraft/item/ItemStack;ZZ)Lnet/minecraft/entity/item/ItemEntity;",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$dropFromRelativeEye(ItemStack stack, boolean dropAround, boolean includeName, CallbackInfoReturnable<ItemEntity> cir) {
        // Replace vanilla method and return early

        final PlayerEntity self = (PlayerEntity)(Object)this;
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        // Empty stacks and DOWN gravity both return without a result, so vanilla drop handles
        // them.
        if (stack.func_190926_b()) {
            return;
        }
        if (this.field_70170_p.field_72995_K) {
            self.func_184609_a(Hand.MAIN_HAND);
        }

        Vector3d relativeDeltaPosition = new Vector3d(0.0D, 0.3D, 0.0D);
        // The spawn point is 0.3 below the relative eye position along relative up, mapped into
        // world space.
        Vector3d relativePosition = GravityPhysicsHelper.getRelativeEyePosition(self).func_178788_d(direction.adjustVec(relativeDeltaPosition));
        ItemEntity itemEntity = new ItemEntity(this.field_70170_p, relativePosition.field_72450_a, relativePosition.field_72448_b, relativePosition.field_72449_c, stack);
        itemEntity.func_174867_a(40);
        if (includeName) {
            itemEntity.func_200216_c(self.func_110124_au());
        }
        float cosYaw;
        float randomAngle;
        if (dropAround) {
            float spread = this.field_70146_Z.nextFloat() * 0.5F;
            float angle = this.field_70146_Z.nextFloat() * ((float)Math.PI * 2F);
            // Drop-around velocity points in a random horizontal direction with spread in [0, 0.5)
            // and 0.2 relative upward.
            itemEntity.func_213317_d(direction.adjustVec(new Vector3d(-MathHelper.func_76126_a(angle) * spread, 0.2F, MathHelper.func_76134_b(angle) * spread)));
        } else {
            float sinPitch = MathHelper.func_76126_a(this.field_70125_A * ((float)Math.PI / 180F));
            float cosPitch = MathHelper.func_76134_b(this.field_70125_A * ((float)Math.PI / 180F));
            float sinYaw = MathHelper.func_76126_a(this.field_70177_z * ((float)Math.PI / 180F));
            cosYaw = MathHelper.func_76134_b(this.field_70177_z * ((float)Math.PI / 180F));
            randomAngle = this.field_70146_Z.nextFloat() * ((float)Math.PI * 2F);
            float randomSpread = 0.02F * this.field_70146_Z.nextFloat();
            // Aimed velocity follows field_70125_A and field_70177_z at 0.3 scale. It adds a
            // horizontal jitter of up to 0.02 at a random angle, plus 0.1 relative upward with
            // ±0.1 random variation.
            itemEntity.func_213317_d(direction.adjustVec(new Vector3d(-sinYaw * cosPitch * 0.3F + Math.cos(randomAngle) * randomSpread, -sinPitch * 0.3F + 0.1F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F, cosYaw * cosPitch * 0.3F + Math.sin(randomAngle) * randomSpread)));
        }

        // Setting the return value cancels vanilla drop, so the ItemEntity built here is what drop
        // returns.
        cir.setReturnValue(itemEntity);
    }

    @Inject(
            method = "maybeBackOffFromEdge",
            at = @At(
                    value = "HEAD"
            ),
            cancellable = true
    )
    private void gravitymod$backOffFromEdge(Vector3d vec, MoverType mover, CallbackInfoReturnable<Vector3d> cir) {
        final PlayerEntity self = (PlayerEntity)(Object)this;
        final EnumGravityDirection direction = GravityPhysicsHelper.getDirection(self);
        if (direction == EnumGravityDirection.DOWN) {
            // Perfect, just original code
            return;
        }
        // Original code wasn't set up well to be easily relativised, so this one is a copy
        if (!this.field_71075_bZ.field_75100_b && (mover == MoverType.SELF || mover == MoverType.PLAYER) && this.func_226565_dV_() && gravitymod$isAboveGround(direction)) {
            // Work happens on relative x and z only. Relative y passes through untouched into the
            // returned vector.
            Vector3d relativeVec = direction.inverseAdjustVec(vec);
            double deltaX = relativeVec.field_72450_a;
            double deltaZ = relativeVec.field_72449_c;
            double step = 0.05D;

            // Each pass trims deltaX by 0.05 toward zero while the shifted box would find nothing
            // to stand on. Example: 0.12 goes to 0.07, then 0.02, then snaps to 0 because it is
            // within ±0.05.
            while(deltaX != 0.0D && this.gravitymod$nothingToStandOn(self, gravitymod$relativeMove(direction, deltaX, -this.field_70138_W, 0.0D))) {
                if (deltaX < step && deltaX >= -step) {
                    deltaX = 0.0D;
                } else if (deltaX > 0.0D) {
                    deltaX -= step;
                } else {
                    deltaX += step;
                }
            }

            while(deltaZ != 0.0D && this.gravitymod$nothingToStandOn(self, gravitymod$relativeMove(direction, 0.0D, -this.field_70138_W, deltaZ))) {
                if (deltaZ < step && deltaZ >= -step) {
                    deltaZ = 0.0D;
                } else if (deltaZ > 0.0D) {
                    deltaZ -= step;
                } else {
                    deltaZ += step;
                }
            }

            // The diagonal pass trims both axes together. It only runs while both are still
            // non-zero, covering moves that are safe on each axis alone but not combined.
            while(deltaX != 0.0D && deltaZ != 0.0D && this.gravitymod$nothingToStandOn(self, gravitymod$relativeMove(direction, deltaX, -this.field_70138_W, deltaZ))) {
                if (deltaX < step && deltaX >= -step) {
                    deltaX = 0.0D;
                } else if (deltaX > 0.0D) {
                    deltaX -= step;
                } else {
                    deltaX += step;
                }

                if (deltaZ < step && deltaZ >= -step) {
                    deltaZ = 0.0D;
                } else if (deltaZ > 0.0D) {
                    deltaZ -= step;
                } else {
                    deltaZ += step;
                }
            }

            Vector3d returnVector = direction.adjustVec(new Vector3d(deltaX, relativeVec.field_72448_b, deltaZ));
            ((IGravityBackedOffMoveHolder)self).gravitymod$setBackedOffMoveDelta(returnVector);
            cir.setReturnValue(returnVector);
        }

    }

    private boolean gravitymod$isAboveGround(EnumGravityDirection gravityDirection) {
        // Java precedence makes this field_70122_E || (field_70143_R < field_70138_W && something
        // to stand on). The probe box is shifted by field_70143_R - field_70138_W along relative
        // y.
        return this.field_70122_E || this.field_70143_R < this.field_70138_W && !gravitymod$nothingToStandOn((PlayerEntity)(Object)this, gravitymod$relativeMove(gravityDirection, 0.0D, (double)this.field_70143_R - this.field_70138_W, 0.0D));
    }

    private boolean gravitymod$nothingToStandOn(PlayerEntity self, AxisAlignedBB box) {
        // TODO: Use some vanilla method for this check
        return CubeModelCollisionHelper.noCollision(self, box);
    }

    private AxisAlignedBB gravitymod$relativeMove(EnumGravityDirection gravityDirection, double relX, double relY, double relZ) {
        // The current bounding box is shifted by the relative offset after adjustVec converts it
        // to world axes. For example, relative (0, -h, 0) moves the box h toward the gravity
        // direction.
        return this.func_174813_aQ().func_191194_a(gravityDirection.adjustVec(new Vector3d(relX, relY, relZ)));
    }
}
