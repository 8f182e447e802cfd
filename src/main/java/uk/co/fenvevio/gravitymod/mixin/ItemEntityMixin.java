/*
 * Makes dropped item entities fall, slide, bounce and float along a gravity direction and strength
 * looked up per entity instead of the fixed world down axis. At the head of each tick the entity's
 * gravity capability is ticked. Several redirects then replace vector and block calls inside the
 * vanilla tick: the gravity acceleration is scaled and rotated, friction and the ground bounce are
 * worked out in gravity-relative space, and horizontal speed is measured in the plane across
 * gravity. Water and lava movement is recomputed the same way, and the vanilla version is
 * cancelled whenever the direction is not DOWN.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity {

   /**
    * Only satisfies the Entity superclass constructor so the mixin class compiles.
    */
   private ItemEntityMixin(EntityType<?> type, World level) {
      super(type, level);
   }

   @Inject(method = "tick", at = @At("HEAD"))
   private void gravitymod$tickGravityCapability(CallbackInfo ci) {
      // Runs before the redirected calls below, so they see the capability after this tick's
      // update.
      GravityAPI.getCapability(this).ifPresent(IGravityCapability::tick);
   }

   @Redirect(
      method = "tick",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/util/math/vector/Vector3d;add(DDD)Lnet/minecraft/util/math/vector/Vector3d;"
      )
   )
   private Vector3d gravitymod$relativeItemGravity(Vector3d motion, double x, double y, double z) {
      EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this);
      double strength = GravityPhysicsHelper.getStrength(this);
      // With DOWN the scaled vector is added unrotated. For example, an added (0, -0.04, 0) at
      // strength 0.5 becomes (0, -0.02, 0). Any other direction rotates that scaled vector with
      // adjustVec first.
      if (direction == EnumGravityDirection.DOWN) {
         return motion.func_72441_c(x * strength, y * strength, z * strength);
      }
      return motion.func_178787_e(direction.adjustVec(new Vector3d(x * strength, y * strength, z * strength)));
   }

   @Redirect(
      method = "tick",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/util/math/vector/Vector3d;multiply(DDD)Lnet/minecraft/util/math/vector/Vector3d;",
         ordinal = 0
      )
   )
   private Vector3d gravitymod$relativeItemFriction(Vector3d motion, double frictionX, double drag, double frictionZ) {
      EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this);
      if (direction == EnumGravityDirection.DOWN) {
         return motion.func_216372_d(frictionX, drag, frictionZ);
      }
      // Apply friction and drag in gravity-relative space
      Vector3d relative = direction.inverseAdjustVec(motion);
      double relativeY = relative.field_72448_b * drag;
      // Bounce off the ground along the relative vertical axis
      if (field_70122_E && relativeY < 0.0D) {
         // A downward relative speed of -0.2 with drag 0.98 becomes -0.196, then 0.098 after this
         // flip.
         relativeY *= -0.5D;
      }
      return direction.adjustVec(new Vector3d(relative.field_72450_a * frictionX, relativeY, relative.field_72449_c * frictionZ));
   }

   /**
    * When isAffected is false, the original multiply still applies.
    */
   @Redirect(
      method = "tick",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/util/math/vector/Vector3d;multiply(DDD)Lnet/minecraft/util/math/vector/Vector3d;",
         ordinal = 1
      )
   )
   private Vector3d gravitymod$suppressWorldAxisLandingDamp(Vector3d motion, double x, double y, double z) {
      // The relative bounce is already handled in the friction redirect
      return GravityPhysicsHelper.isAffected(this) ? motion : motion.func_216372_d(x, y, z);
   }

   @Redirect(
      method = "tick",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/world/World;getBlockState(Lnet/minecraft/util/math/BlockPos;)Lnet/minecraft/block/BlockState;"
      )
   )
   private BlockState gravitymod$relativeSlipperinessBlock(World level, BlockPos pos) {
      // When affected, the block under the item is taken at the position returned by
      // func_226268_ag_() rather than at the position the tick passed in.
      return level.func_180495_p(GravityPhysicsHelper.isAffected(this) ? this.func_226268_ag_() : pos);
   }

   @Redirect(
      method = "tick",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/entity/item/ItemEntity;getHorizontalDistanceSqr(Lnet/minecraft/util/math/vector/Vector3d;)D"
      )
   )
   private double gravitymod$relativeSlideDistance(Vector3d motion) {
      EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this);
      if (direction == EnumGravityDirection.DOWN) {
         // Same result as the vanilla squared horizontal length.
         return motion.field_72450_a * motion.field_72450_a + motion.field_72449_c * motion.field_72449_c;
      }
      // The squared speed is measured across the gravity axis, so the slide check ignores motion
      // along gravity.
      Vector3d relative = direction.inverseAdjustVec(motion);
      return relative.field_72450_a * relative.field_72450_a + relative.field_72449_c * relative.field_72449_c;
   }

   @Inject(method = "setUnderwaterMovement", at = @At("HEAD"), cancellable = true)
   private void gravitymod$relativeUnderwaterMovement(CallbackInfo ci) {
      // The damping factors differ by fluid: 0.99 in water and 0.95 in lava.
      this.gravitymod$applyRelativeFluidMovement(0.9900000095367432D, ci);
   }

   @Inject(method = "setUnderLavaMovement", at = @At("HEAD"), cancellable = true)
   private void gravitymod$relativeUnderLavaMovement(CallbackInfo ci) {
      this.gravitymod$applyRelativeFluidMovement(0.949999988079071D, ci);
   }

   @Unique
   private void gravitymod$applyRelativeFluidMovement(double horizontalDamping, CallbackInfo ci) {
      EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this);
      if (direction == EnumGravityDirection.DOWN) {
         // Returns without cancelling, so the vanilla world-axis fluid movement runs unchanged.
         return;
      }
      // Damp horizontal motion and add slight buoyancy along the relative vertical axis
      Vector3d relative = direction.inverseAdjustVec(this.func_213322_ci());
      // Adds a small buoyancy of 0.0005 only while the relative vertical speed is below 0.06, so a
      // rising item is not pushed further.
      double relativeY = relative.field_72448_b + (relative.field_72448_b < 0.05999999865889549D ? 0.0005D : 0.0D);
      this.func_213317_d(direction.adjustVec(new Vector3d(
         relative.field_72450_a * horizontalDamping,
         relativeY,
         relative.field_72449_c * horizontalDamping
      )));
      // Cancelling stops the vanilla method from applying its world-axis damping on top of this
      // result.
      ci.cancel();
   }
}
