/*
 * Makes an entity whose gravity direction from GravityPhysicsHelper is not DOWN compute its
 * bounding box, movement collision, ground and fall handling, pushing, input, view vector, facing,
 * eye position, fluid-at-eyes and in-wall checks in gravity-relative space, converting with the
 * direction's adjustVec and inverseAdjustVec; under DOWN most hooks return early and vanilla code
 * runs. Within one move call the hooks share per-move fields in a fixed order: the HEAD hook
 * records the intended delta, collide narrows it and stores the allowed delta, the onGround
 * capture stores actual movement and prior velocity, the fall-on and fall-damage hooks read those,
 * and the RETURN hook clears the deltas. Entities using model collision resolve movement through
 * CubePhysics or CubeModelCollisionHelper, and rigid-body state is written to and read from the
 * entity's NBT.
 */
package uk.co.fenvevio.gravitymod.mixin;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.Pose;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.FluidState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ITag;
import net.minecraft.util.Direction;
import net.minecraft.util.ReuseableStream;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.IBooleanFunction;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.CubePhysics;
import uk.co.fenvevio.gravitymod.util.CubeRigidBody;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.ICubeRigidBodyHolder;
import uk.co.fenvevio.gravitymod.util.IGravityBackedOffMoveHolder;
import uk.co.fenvevio.gravitymod.util.OrientedBox;
import uk.co.fenvevio.gravitymod.util.PortalModCollisionHelper;

/**
 * Main mixin for Gravity Mod.
 */
@Mixin(Entity.class)
public abstract class EntityMixin implements IGravityBackedOffMoveHolder, ICubeRigidBodyHolder {

	/** The {@link CubePhysics} rigid-body state of this entity. */
	@Unique
	private CubeRigidBody gravitymod$cubeBody;

    /**
     * Returns null until a body is stored through the setter below, since the field has no initial
     * value.
     */
    @Override
    public CubeRigidBody gravitymod$getCubeBody() {
        return this.gravitymod$cubeBody;
    }

    @Override
    public void gravitymod$setCubeBody(CubeRigidBody pCubeBody) {
        this.gravitymod$cubeBody = pCubeBody;
    }

    /**
     * Length of the drop probe used by {@link #gravitymod$isRestingOnRelativeGround} to detect contact
     * with the ground under zero gravity.
     */
    @Unique
	private static final double ZERO_GRAVITY_GROUND_CONTACT_PROBE = 0.0001D;

	/**
	 * Shadowed members bind to Entity's own fields and methods under these names, so the hooks
	 * below read and write this instance's state directly.
	 */
	@Shadow public float field_70143_R;
	@Shadow public boolean field_70123_F;
	@Shadow public boolean field_70124_G;
	@Shadow public boolean field_70122_E;
	@Shadow public float field_70138_W;
	@Shadow public boolean field_70145_X;
	@Shadow public float field_70144_Y;
	@Shadow public World field_70170_p;
	@Shadow protected boolean field_205013_W;
	@Shadow protected ITag<Fluid> field_241335_O_;

	@Shadow public abstract void func_174826_a(AxisAlignedBB bb);
	@Shadow public abstract void func_226288_n_(double x, double y, double z);
	@Shadow public abstract void func_213317_d(Vector3d p_213317_1_);
	@Shadow public abstract Vector3d func_213322_ci();
	@Shadow public abstract AxisAlignedBB func_174813_aQ();
	@Shadow public abstract boolean isAddedToWorld();
	@Shadow public abstract float func_70047_e();
	@Shadow protected abstract BlockPos func_226268_ag_();
	@Shadow protected abstract void func_184231_a(double p_184231_1_, boolean p_184231_3_, BlockState p_184231_4_, BlockPos p_184231_5_);

	/**
	 * Captured in fixOnGround on every move; the fall-on hook and the fall-damage redirect read
	 * its relative Y later in the same move. It starts as Vector3d.field_186680_a, so it is never
	 * null before the first capture.
	 */
	@Unique
	private Vector3d gravitymod$actualMovement = Vector3d.field_186680_a;

	/**
	 * Holds func_213322_ci as captured in fixOnGround; the fall-on hook puts its relative Y back
	 * into the velocity before the landed-on block reacts.
	 */
	@Unique
	private Vector3d gravitymod$preLandingMovement = Vector3d.field_186680_a;

	/**
	 * Member to store the initial intended move delta in the {@code move} method.
	 */
	@Unique
	private Vector3d gravitymod$intendedMoveDelta;

	/**
	 * Member to store the allowed move delta coming from
	 * {@code collide} in the {@code move} method.
	 */
	@Unique
	private Vector3d gravitymod$allowedMoveDelta;

	/**
	 * Set from outside through IGravityBackedOffMoveHolder. While it is non-null it takes priority
	 * over the intended delta in effectiveMoveDelta, and the move HEAD hook clears it at the start
	 * of each move.
	 */
	@Unique
	private Vector3d gravitymod$backedOffMoveDelta;

	/**
	 * Whether a portal replaced the intended delta in the current move.
	 */
	@Unique
	private boolean gravitymod$portalTransformedMove;

	@Override
	public Vector3d gravitymod$getBackedOffMoveDelta() {
		return this.gravitymod$backedOffMoveDelta;
	}

	@Override
	public void gravitymod$setBackedOffMoveDelta(Vector3d backedOffMoveDelta) {
		this.gravitymod$backedOffMoveDelta = backedOffMoveDelta;
	}

	@Override
	public void gravitymod$setPortalTransformedMoveDelta(Vector3d portalTransformedMoveDelta) {
		// Only replaces a delta recorded by the move currently in progress.
		if (this.gravitymod$intendedMoveDelta != null) {
			// The flag stops collide from overwriting this portal delta with its own argument
			// later in the same move.
			this.gravitymod$intendedMoveDelta = portalTransformedMoveDelta;
			this.gravitymod$portalTransformedMove = true;
		}
	}

	/**
	 * The move delta to resolve: the backed-off delta if set, else the intended delta of the
	 * current move, else the given fallback.
	 */
	@Unique
	private Vector3d gravitymod$effectiveMoveDelta(Vector3d pMoveVec) {
		if (this.gravitymod$backedOffMoveDelta != null) {
			return this.gravitymod$backedOffMoveDelta;
		}
		// Both per-move fields are null outside a move once the RETURN hook has run, so callers
		// there get pMoveVec, unless a back-off delta set after the last HEAD hook is still
		// present.
		return this.gravitymod$intendedMoveDelta != null ? this.gravitymod$intendedMoveDelta : pMoveVec;
	}

    /**
     * Fixes {@code setPos} to allow for non-default gravity.
     */
    @Inject(method = "setPos", at = @At(value = "HEAD"), cancellable = true)
    private void gravitymod$reshapeBoundingBoxOnSetPos(double x, double y, double z, CallbackInfo ci) {
        // Under DOWN the vanilla setPos runs unchanged; for any other direction the helper places
        // the entity and the original body is cancelled, so only the gravity-shaped box is kept.
        Entity thisEntity = (Entity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        gravitymod$setPosAndFlagDirty(thisEntity, direction, x, y, z);
        ci.cancel();
    }

	@Unique
	private static void gravitymod$setPosAndFlagDirty(Entity thisEntity, EnumGravityDirection direction, double x, double y, double z) {
		// The position goes through func_226288_n_ first. The gravity-shaped box from the current
		// width and height is then offset by the same coordinates and passed to func_174826_a,
		// which keeps position and box consistent for the given direction.
		thisEntity.func_226288_n_(x, y, z);
		EntityMixin entityMixin = (EntityMixin) (Object) thisEntity;
		float width = thisEntity.func_213311_cf();
		float height = thisEntity.func_213302_cg();
		AxisAlignedBB gravAdjustedAABB = direction.getGravityAdjustedAABB(width, height);
		AxisAlignedBB worldAxisAABB = gravAdjustedAABB.func_72317_d(x, y, z);
		entityMixin.func_174826_a(worldAxisAABB);
	}

	/**
	 * Fixes {@code setLocationFromBoundingbox} for non-default gravity.
	 */
	@Inject(method = "setLocationFromBoundingbox", at = @At(value = "HEAD"), cancellable = true)
	private void gravitymod$fixLocationFromBoundingBox(CallbackInfo ci) {
		// TODO: get rid of!
		Entity thisEntity = (Entity) (Object) this;
		// Under DOWN the vanilla method keeps deriving the position from the box; otherwise it is
		// cancelled and the position is taken from the direction's anchor point of the current
		// box.
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
		EntityMixin entityMixin = (EntityMixin) (Object) this;
		ci.cancel();
		AxisAlignedBB currentAABB = entityMixin.func_174813_aQ();
		Vector3d eyePoint = direction.getAnchorPosition(currentAABB);
		double x = eyePoint.field_72450_a;
		double y = eyePoint.field_72448_b;
		double z = eyePoint.field_72449_c;
		entityMixin.func_226288_n_(x, y, z);
		World world = entityMixin.field_70170_p;
		// func_217464_b runs only when the entity is already added, field_72995_K is false and the
		// world is a ServerWorld, so client worlds and entities that are not yet added skip it.
		if (entityMixin.isAddedToWorld() && !world.field_72995_K && world instanceof ServerWorld) {
			ServerWorld serverWorld = (ServerWorld) world;
			serverWorld.func_217464_b(thisEntity);
		}
	}

	/**
	 * Reshapes the bounding box to the gravity direction after {@code refreshDimensions}.
	 */
	@Inject(method = "refreshDimensions", at = @At(value = "RETURN"))
	private void gravitymod$reshapeBoundingBoxAfterRefreshDimensions(CallbackInfo ci) {
		// Runs at RETURN, so whatever box the vanilla body set is replaced for any direction other
		// than DOWN.
		Entity thisEntity = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
        // The vanilla logic sets the new AABB assuming downward gravity. Instead, we use our own
        // logic with direction.
		float width = thisEntity.func_213311_cf();
		float height = thisEntity.func_213302_cg();
		AxisAlignedBB gravAdjustedAABB = direction.getGravityAdjustedAABB(width, height);
		double crntX = thisEntity.func_226277_ct_();
		double crntY = thisEntity.func_226278_cu_();
		double crntZ = thisEntity.func_226281_cx_();
		// getGravityAdjustedAABB yields a box relative to the entity's position, so offsetting it
		// by the current coordinates places it in the world.
		AxisAlignedBB worldAxisAABB = gravAdjustedAABB.func_72317_d(crntX, crntY, crntZ);
		((EntityMixin)(Object) thisEntity).func_174826_a(worldAxisAABB);
	}

	/**
	 * Reshapes the bounding box returned for a pose to the gravity direction.
	 */
	@Inject(method = "getBoundingBoxForPose", at = @At(value = "RETURN"), cancellable = true)
	private void gravitymod$reshapePoseBoundingBox(Pose pose, CallbackInfoReturnable<AxisAlignedBB> cir) {
		// Runs at RETURN and reshapes the vanilla result only for a direction other than DOWN.
		Entity thisEntity = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
		// TODO: test
		AxisAlignedBB oldAxisAlignedBB = cir.getReturnValue();
		// Width comes from the X extent and height from the Y extent of the vanilla box. For
		// example, x 0.2 to 0.8 and y 1.0 to 2.8 give width 0.6 and height 1.8; the reshaped box
		// is then placed at the current position, not at the vanilla box's location.
		double maxX = oldAxisAlignedBB.field_72336_d;
		double minX = oldAxisAlignedBB.field_72340_a;
		float width = (float) (maxX - minX);

		double maxY = oldAxisAlignedBB.field_72337_e;
		double minY = oldAxisAlignedBB.field_72338_b;
		float height = (float) (maxY - minY);

		AxisAlignedBB gravAdjustedAABB = direction.getGravityAdjustedAABB(width, height);
		double crntX = thisEntity.func_226277_ct_();
		double crntY = thisEntity.func_226278_cu_();
		double crntZ = thisEntity.func_226281_cx_();
		AxisAlignedBB worldAxisAABB = gravAdjustedAABB.func_72317_d(crntX, crntY, crntZ);
		cir.setReturnValue(worldAxisAABB);
	}

	@Inject(method = "move", at = @At("HEAD"))
	private void gravitymod$resyncBoundingBoxShape(MoverType pType, Vector3d pPos, CallbackInfo callback) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this_);
		// Under DOWN, clearing both deltas makes effectiveMoveDelta fall back to the vanilla
		// argument in every later hook of this move, and collide records no allowed delta, so the
		// RETURN hook takes its early out.
		if (direction == EnumGravityDirection.DOWN) {
			this.gravitymod$intendedMoveDelta = null;
			((IGravityBackedOffMoveHolder) this).gravitymod$setBackedOffMoveDelta(null);
			return;
		}
		// Resync the bounding box to target gravity in case of external desync
		double crntX = this_.func_226277_ct_();
		double crntY = this_.func_226278_cu_();
		double crntZ = this_.func_226281_cx_();

		float width = this_.func_213311_cf();
		float height = this_.func_213302_cg();

		AxisAlignedBB directionAwareAxisAlignedBB = direction.getGravityAdjustedAABB(width, height);
		directionAwareAxisAlignedBB = directionAwareAxisAlignedBB.func_72317_d(crntX, crntY, crntZ);

		// Rebuilding the box from the current position, width and height before any collision work
		// means collide starts from a box shaped for the current gravity.
		this_.func_174826_a(directionAwareAxisAlignedBB);

		// Kept for the duration of move. collide replaces it with its own, scaled argument; collide,
		// the onGround capture and the fall-on hook read it through effectiveMoveDelta.
		this.gravitymod$intendedMoveDelta = pPos;
		// Reset per move so that only a portal call during this move keeps collide from replacing
		// the intended delta.
		this.gravitymod$portalTransformedMove = false;
		// Cleared here so a value left from an earlier move cannot reach this move's RETURN hook.
		this.gravitymod$allowedMoveDelta = null;
		// A fresh delta makes the previous back-off moot.
		((IGravityBackedOffMoveHolder) this).gravitymod$setBackedOffMoveDelta(null);
	}

	@Inject(method = "move", at = @At("RETURN"))
	private void gravitymod$restoreMovementAfterMove(MoverType type, Vector3d desiredMove, CallbackInfo callback) {
		// CubePhysics.afterMove runs on every move, before the early out below, whatever the
		// gravity direction.
		CubePhysics.afterMove((Entity) (Object) this);
		// The effective delta has to be read before the fields are cleared on the next lines, or
		// it would always fall back to desiredMove.
		Vector3d backOffDelta = gravitymod$effectiveMoveDelta(desiredMove);
		Vector3d allowedDelta = this.gravitymod$allowedMoveDelta;
		// Clearing both fields ends the move's state, so a portal call between moves does nothing
		// and later effectiveMoveDelta calls fall back to their argument.
		this.gravitymod$intendedMoveDelta = null;
		this.gravitymod$allowedMoveDelta = null;
		// TODO: use one try/finally for all mixins?

		if (allowedDelta == null) {
			// Early out, we did not get to the collide injection in
			// move() (e.g. project in standard gravity), so logic below
			// isn't needed.
			return;
		}

		// An upward move whose vertical velocity ended up zeroed keeps the allowed upward part as velocity.
		if (backOffDelta.field_72448_b > 0.0D
				&& Math.abs(this.func_213322_ci().field_72448_b) < 1.0E-9D
				&& allowedDelta.field_72448_b > 1.0E-7D) {
			Vector3d velocity = this.func_213322_ci();
			velocity = new Vector3d(velocity.field_72450_a, allowedDelta.field_72448_b, velocity.field_72449_c);
			((Entity) (Object) this).func_213317_d(velocity);
		}
	}

    @Inject(method = "saveWithoutId", at = @At("RETURN"))
    private void gravitymod$saveCubePhysics(CompoundNBT tag, CallbackInfoReturnable<CompoundNBT> cir) {
        // CubePhysics writes only into a non-null tag returned by saveWithoutId, alongside the
        // vanilla data.
        CompoundNBT nbt = cir.getReturnValue();
        if (nbt != null) {
            CubePhysics.save((Entity) (Object) this, nbt);
        }
    }

    @Inject(method = "load", at = @At("RETURN"))
    private void gravitymod$loadCubePhysics(CompoundNBT tag, CallbackInfo ci) {
        // Runs at RETURN, so the cube state is read after the vanilla load has finished.
        CubePhysics.load((Entity) (Object) this, tag);
    }

	/**
	 * Finds the block the entity stands on, relative to its gravity.
	 */
	@Inject(method = "getOnPos", at = @At("HEAD"), cancellable = true)
	private void gravitymod$relativeOnPos(CallbackInfoReturnable<BlockPos> cir) {
		// Under DOWN the vanilla method answers; otherwise the result is set here and the original
		// never runs.
		Entity thisEntity = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
		// Finds the block down X blocks
		// TODO: X hardcoded at 0.2
		Vector3d currentWorldPos = thisEntity.func_213303_ch();
		// The probe point lies 0.2 along the entity's relative down, via adjustVec. Flooring then
		// picks the cell; for example, a probe point of (10.3, 64.0, -0.5) floors to block (10,
		// 64, -1).
		Vector3d relativeDown = new Vector3d(0, -0.2D, 0);
		Vector3d groundVec = currentWorldPos.func_178787_e(direction.adjustVec(relativeDown));

		// TODO: Are the blocks in this area better cached somewhere?

		// Converts double coordinates to BlockPos (floor)
		BlockPos groundPos = new BlockPos(MathHelper.func_76128_c(groundVec.field_72450_a), MathHelper.func_76128_c(groundVec.field_72448_b), MathHelper.func_76128_c(groundVec.field_72449_c));

		World world = this.field_70170_p;
		// When the probed cell passes func_175623_d, the next cell along the direction's facing is
		// tried, and it replaces the result only if its collision extends vertically.
		if (world.func_175623_d(groundPos)) {
			// TODO: x - 1, y, and x + 1, z should be interrogated?
			BlockPos blockPosBelow = groundPos.func_177972_a(direction.getFacingEquivalent());
			BlockState blockstateBelow = world.func_180495_p(blockPosBelow);

			if (blockstateBelow.collisionExtendsVertically(world, blockPosBelow, thisEntity)) {
				groundPos = blockPosBelow;
			}
		}

		// Return
		cir.setReturnValue(groundPos);
	}

    /**
     * Skips the world-axis fall-on update for entities affected by gravity.
     */
    @Redirect(method = "move", at = @At(value = "INVOKE", target = "Lnet/minecraft/block/Block;updateEntityAfterFallOn(Lnet/minecraft/world/IBlockReader;Lnet/minecraft/entity/Entity;)V"))
    private void gravitymod$suppressWorldAxisFallOn(Block landedOnBlock, IBlockReader world, Entity affectedEntity) {
        // Entities that GravityPhysicsHelper reports as unaffected keep the vanilla call; for
        // affected entities the call is skipped here and made by the relative hook below.
        if (!GravityPhysicsHelper.isAffected(affectedEntity)) {
            landedOnBlock.func_176216_a(world, affectedEntity);
        }
    }

    /**
     * Runs the fall-on update relative to the entity's gravity.
     */
    @Inject(method = "move", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;isMovementNoisy()Z", ordinal = 0))
    private void gravitymod$relativeUpdateEntityAfterFallOn(MoverType type, Vector3d desiredMove, CallbackInfo ci) {
        // Injected before the first isMovementNoisy call inside move, so this runs once per move,
        // after collision and the onGround capture.
        Entity thisEntity = (Entity) (Object) this;
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(thisEntity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // Compare Y in gravity-relative space; world-space axes are meaningless here.
        double relativeIntendedMoveY = direction.inverseAdjustVec(gravitymod$effectiveMoveDelta(desiredMove)).field_72448_b;
        double actualMoveY = direction.inverseAdjustVec(this.gravitymod$actualMovement).field_72448_b;
        if (relativeIntendedMoveY != actualMoveY) {
            // Restore the relative vertical speed from before the landing so the block can react to it.
            Vector3d relativeVelocity = direction.inverseAdjustVec(thisEntity.func_213322_ci());
            // The relative Y of the velocity captured before landing replaces the current one,
            // while the relative X and Z of the current velocity are kept, so the block sees the
            // speed the entity had when it hit.
            double relativeFallDistance = direction.inverseAdjustVec(this.gravitymod$preLandingMovement).field_72448_b;
            thisEntity.func_213317_d(direction.adjustVec(new Vector3d(relativeVelocity.field_72450_a, relativeFallDistance, relativeVelocity.field_72449_c)));
            // The landed-on block comes from func_226268_ag_, and its func_176216_a is called
            // directly in place of the world-axis call suppressed above.
            BlockPos landedOnPos = this.func_226268_ag_();
            BlockState landedOnState = this.field_70170_p.func_180495_p(landedOnPos);
            landedOnState.func_177230_c().func_176216_a(this.field_70170_p, thisEntity);
        }
    }

	@Redirect(method = "move", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;getHorizontalDistanceSqr(Lnet/minecraft/util/math/vector/Vector3d;)D"))
	private double gravitymod$relativeWalkDistance(Vector3d vec3) {
		// TODO: check!
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection((Entity) (Object) this);
		// Under DOWN this returns the world X and Z squared sum, with the same inputs the vanilla
		// call would use.
		if (gravityDirection == EnumGravityDirection.DOWN) {
			// Get and return distance moved
			double distX = vec3.field_72450_a;
			double distZ = vec3.field_72449_c;
			return distX * distX + distZ * distZ;
		}
		else {
			// The relative Y is dropped. For example, a vector that is (0.3, 0.5, 0.4) in relative
			// space gives 0.09 + 0.16 = 0.25.
			return gravitymod$relHorizontalDistanceSqr(gravityDirection, vec3);
		}

	}

	/**
	 * Resolves movement collisions relative to the entity's gravity.
	 */
	@Inject(method = "collide", at = @At("HEAD"), cancellable = true)
	private void gravitymod$relativeCollide(Vector3d movementVector, CallbackInfoReturnable<Vector3d> cir) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this_);
		// By now vanilla has scaled or limited the delta (cobwebs, pistons), so its argument stands
		// in for the head delta unless a portal transformed that.
		if (this.gravitymod$intendedMoveDelta != null && !this.gravitymod$portalTransformedMove) {
			this.gravitymod$intendedMoveDelta = movementVector;
		}
		// All collision work below uses this effective delta, so a back-off or portal delta takes
		// precedence over the argument.
		Vector3d effectiveMovementVector = this.gravitymod$effectiveMoveDelta(movementVector);

		if (CubeModelCollisionHelper.usesModelCollision(this_)) {
			// Model-collision entities resolve their movement themselves.
			Vector3d resMoveVec;
			if (CubePhysics.controls(this_)) {
				// An entity that CubePhysics controls has its delta resolved by the rigid-body
				// step; other model-collision entities have their facing clamped and then collide
				// against the world.
				resMoveVec = CubePhysics.step(this_, effectiveMovementVector, direction);
			} else {
				CubeModelCollisionHelper.clampFacing(this_);
				resMoveVec = CubeModelCollisionHelper.collide(this_, effectiveMovementVector, direction);
			}
			// Only a direction other than DOWN records the allowed delta, which is what lets the
			// RETURN hook skip its velocity logic under DOWN.
			if (direction != EnumGravityDirection.DOWN) {
				this.gravitymod$allowedMoveDelta = resMoveVec;
			}
			cir.setReturnValue(resMoveVec);
			return;
		}

		List<OrientedBox> potentialCubeCollisions = CubeModelCollisionHelper.solidCubes(this_, effectiveMovementVector, direction);
		// Under DOWN with no nearby solid cubes the hook returns without a value and vanilla
		// collide runs; every other case is resolved here and returned through cir.
		if (direction == EnumGravityDirection.DOWN && potentialCubeCollisions.isEmpty()) {
			return;
		}

		AxisAlignedBB thisEntityAxisAlignedBB = this.func_174813_aQ();

		ISelectionContext selectionContext = ISelectionContext.func_216374_a(this_);
		VoxelShape worldBorderCollision = this.field_70170_p.func_175723_af().func_222521_a();
		// The world-border shape joins the obstacles unless the VoxelShapes.func_197879_c test
		// against the box deflated by 1.0E-7 holds.
		Stream<VoxelShape> borderCollisions = VoxelShapes.func_197879_c(worldBorderCollision, VoxelShapes.func_197881_a(thisEntityAxisAlignedBB.func_186664_h(1.0E-7D)), IBooleanFunction.field_223238_i_) ? Stream.empty() : Stream.of(worldBorderCollision);
		// A non-zero escape vector means the box already overlaps cubes; it is applied below
		// before the main move.
		Vector3d badBoxEscapeVector = CubeModelCollisionHelper.escapeFromCubes(potentialCubeCollisions, thisEntityAxisAlignedBB);
		// expandedSearchBox is derived from both the move and the escape vector, so entity shapes
		// along either path are gathered.
		AxisAlignedBB expandedSearchBox = thisEntityAxisAlignedBB.func_216361_a(effectiveMovementVector).func_72321_a(badBoxEscapeVector.field_72450_a, badBoxEscapeVector.field_72448_b, badBoxEscapeVector.field_72449_c);
		Stream<VoxelShape> entityCollisions = this.field_70170_p.func_230318_c_(
				this_,
				expandedSearchBox,
				entity -> !CubeModelCollisionHelper.usesModelCollision(entity));
		Stream<VoxelShape> portalModCollisions = PortalModCollisionHelper.additionalCollisions(this_, effectiveMovementVector, direction);
		Stream<VoxelShape> allCollisions = Stream.concat(Stream.concat(entityCollisions, borderCollisions), portalModCollisions);
		// A plain Stream can be consumed only once, and the combined obstacles are consumed by
		// several collideAgainstCubes calls below.
		ReuseableStream<VoxelShape> reusableCollisions = new ReuseableStream<>(allCollisions);

		Vector3d badBoxCollisionlessMovementVector;
		// When the escape vector's func_189985_c is positive it is collided first and the box is
		// moved by the result, so the main move starts from the escaped position.
		if (badBoxEscapeVector.func_189985_c() > 0.0) {
			badBoxCollisionlessMovementVector = CubeModelCollisionHelper.collideAgainstCubes(this_, badBoxEscapeVector, thisEntityAxisAlignedBB, selectionContext, reusableCollisions, potentialCubeCollisions);
			thisEntityAxisAlignedBB = thisEntityAxisAlignedBB.func_191194_a(badBoxCollisionlessMovementVector);
		}
		else {
			badBoxCollisionlessMovementVector = Vector3d.field_186680_a;
		}
		// A delta whose func_189985_c is 0 skips collision and is kept as given.
		Vector3d collisionLessMovementVector = effectiveMovementVector.func_189985_c() == 0.0D ? effectiveMovementVector : CubeModelCollisionHelper.collideAgainstCubes(this_, effectiveMovementVector, thisEntityAxisAlignedBB, selectionContext, reusableCollisions, potentialCubeCollisions);

		Vector3d relativeIntendedMovement = direction.inverseAdjustVec(effectiveMovementVector);
		Vector3d relativeCollisionLessMovement = direction.inverseAdjustVec(collisionLessMovementVector);
		// Collisions are flagged by exact inequality of relative components between the intended
		// and the resolved move.
		boolean relativeHorizontalCollision = relativeIntendedMovement.field_72450_a != relativeCollisionLessMovement.field_72450_a || relativeIntendedMovement.field_72449_c != relativeCollisionLessMovement.field_72449_c;
		boolean relativeVerticalCollision = relativeIntendedMovement.field_72448_b != relativeCollisionLessMovement.field_72448_b;
		// [relatively] going down or fallen?
		boolean onGroundOrLanding = this_.field_70122_E || relativeVerticalCollision && relativeIntendedMovement.field_72448_b < 0.0D;
		Vector3d finalResolvedMovementVec = collisionLessMovementVector;
		// Stepping is tried only with a positive field_70138_W, while grounded or landing, and
		// after a relative horizontal collision.
		if (this_.field_70138_W > 0.0F && onGroundOrLanding && relativeHorizontalCollision) {
			// TODO: Replace stepHeight property
			double relativeStepHeight = this_.field_70138_W;
			// Step vectors are built in relative space and then turned to world axes;
			// field_70138_W of 0.6 gives a relative rise of (0, 0.6, 0), and the level move keeps
			// only the relative X and Z of the intended move.
			Vector3d relativeSolidXzLevelMoveVec = new Vector3d(relativeIntendedMovement.field_72450_a, 0D, relativeIntendedMovement.field_72449_c);
			Vector3d relativeStepVec = new Vector3d(0.0D, relativeStepHeight, 0.0D);
			Vector3d stepUpMoveVec = direction.adjustVec(relativeStepVec);
			Vector3d levelMoveVec = direction.adjustVec(relativeSolidXzLevelMoveVec);
			// First candidate: rise as far as obstacles allow, then make the level move from the
			// raised box, and sum both parts.
			Vector3d collisionlessStepMoveVec = CubeModelCollisionHelper.collideAgainstCubes(this_, stepUpMoveVec, thisEntityAxisAlignedBB, selectionContext, reusableCollisions, potentialCubeCollisions);
			AxisAlignedBB steppedUpAABB = thisEntityAxisAlignedBB.func_191194_a(collisionlessStepMoveVec);
			Vector3d collisionlessStepXZMoveVec = CubeModelCollisionHelper.collideAgainstCubes(this_, levelMoveVec, steppedUpAABB, selectionContext, reusableCollisions, potentialCubeCollisions);
			Vector3d combinedStepXZMoveVec = collisionlessStepXZMoveVec.func_178787_e(collisionlessStepMoveVec);
			// TODO: stepping upwards?
			AxisAlignedBB notStraightUpAABB = thisEntityAxisAlignedBB.func_72321_a(levelMoveVec.field_72450_a, levelMoveVec.field_72448_b, levelMoveVec.field_72449_c);

			// Second candidate: rise from a box first grown by the level move, then make the level
			// move from the box raised that way.
			Vector3d notStraightUpStepMoveVec = CubeModelCollisionHelper.collideAgainstCubes(this_, stepUpMoveVec, notStraightUpAABB, selectionContext, reusableCollisions, potentialCubeCollisions);
			Vector3d relativeNotStraightUpVec = direction.inverseAdjustVec(notStraightUpStepMoveVec);
			// The second candidate is only considered when its rise falls short of the full step
			// height in relative Y.
			if (relativeNotStraightUpVec.field_72448_b < relativeStepHeight) {
				Vector3d notStraightUpStepXZMoveVec = CubeModelCollisionHelper.collideAgainstCubes(this_, levelMoveVec, thisEntityAxisAlignedBB.func_191194_a(notStraightUpStepMoveVec), selectionContext, reusableCollisions, potentialCubeCollisions).func_178787_e(notStraightUpStepMoveVec);
				// The candidate that covers more relative horizontal distance wins.
				if (gravitymod$relHorizontalDistanceSqr(direction, notStraightUpStepXZMoveVec) > gravitymod$relHorizontalDistanceSqr(direction, combinedStepXZMoveVec)) {
					combinedStepXZMoveVec = notStraightUpStepXZMoveVec;
				}
			}

			// Stepping is used only if it beats the plain collided move in relative horizontal
			// distance; otherwise the plain result stands.
			if (gravitymod$relHorizontalDistanceSqr(direction, combinedStepXZMoveVec) > gravitymod$relHorizontalDistanceSqr(direction, collisionLessMovementVector)) {
				Vector3d relativeFinalVertical = direction.inverseAdjustVec(combinedStepXZMoveVec);
				double relativeFinalY = -relativeFinalVertical.field_72448_b;
				// The drop undoes the rise and adds the intended relative Y: a rise of 0.6 with an
				// intended Y of -0.08 gives -0.68, and colliding that drop leaves the entity on
				// top of the step.
				relativeFinalY += relativeIntendedMovement.field_72448_b;
				Vector3d finalAdjustDown = direction.adjustVec(new Vector3d(0, relativeFinalY, 0));
				Vector3d collidedFinalAdjustDown = CubeModelCollisionHelper.collideAgainstCubes(this_, finalAdjustDown, thisEntityAxisAlignedBB.func_191194_a(combinedStepXZMoveVec), selectionContext, reusableCollisions, potentialCubeCollisions);
				finalResolvedMovementVec = combinedStepXZMoveVec.func_178787_e(collidedFinalAdjustDown);
			}
		}
		// The escape result is added in front, so the returned delta also carries the push out of
		// overlapped cubes.
		finalResolvedMovementVec = badBoxCollisionlessMovementVector.func_178787_e(finalResolvedMovementVec);

		if (direction != EnumGravityDirection.DOWN) {
			// Stored for the move RETURN hook, which reads it as the allowed delta.
			this.gravitymod$allowedMoveDelta = finalResolvedMovementVec;
		}

		// Return
		cir.setReturnValue(finalResolvedMovementVec);
	}

	@Unique
	private static double gravitymod$relHorizontalDistanceSqr(EnumGravityDirection direction, Vector3d adjustedVector) {
		Vector3d relativeMovementVector = direction.inverseAdjustVec(adjustedVector);
		double relX = relativeMovementVector.field_72450_a;
		double relZ = relativeMovementVector.field_72449_c;
		return relX * relX + relZ * relZ;
	}

	/**
	 * I was at the end of my non-existent tether when trying to fix onGround/collidedVertically using injects,
	 * so I resorted to a capture. Hopefully better than a redirect.
	 */
	@Inject(method = "move", at = @At(value = "FIELD", target = "Lnet/minecraft/entity/Entity;onGround:Z", opcode = Opcodes.PUTFIELD, ordinal = 0, shift = At.Shift.AFTER), locals = LocalCapture.CAPTURE_FAILHARD)
	private void gravitymod$fixOnGround(MoverType moverTypeIn, Vector3d desiredMovement, CallbackInfo ci, Vector3d adjustedVector3d) {
		// TODO: are we sure we can't just copy the body of Entity#onGround here and replace yMove etc?
		// Let's just save it to a member and use it later in more appropriate places
		this.gravitymod$actualMovement = adjustedVector3d;
		// Movement and velocity are captured on every move whatever the gravity, because the
		// fall-on hook and fall-damage redirect read them later in the same move.
		this.gravitymod$preLandingMovement = this.func_213322_ci();
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this_);
		// For a direction other than DOWN, the ground flag and field_70123_F set by vanilla are
		// recomputed in relative space.
		if (gravityDirection != EnumGravityDirection.DOWN) {
			// TODO: Optional config setting for combining behaviour?
			Vector3d relativeDesiredMove = gravityDirection.inverseAdjustVec(this.gravitymod$effectiveMoveDelta(desiredMovement));
			Vector3d relativeMoveTaken = gravityDirection.inverseAdjustVec(adjustedVector3d);
			boolean relativeYCollision = relativeDesiredMove.field_72448_b != relativeMoveTaken.field_72448_b;
			// We care about relative x and y in the rest of this method

			boolean relativeIsMovingDown = relativeDesiredMove.field_72448_b < 0.0D;
			// Example: relative desired Y -0.08 against 0 taken collides while moving down, giving
			// true; desired +0.4 against 0.1 taken collides while moving up, giving false.
			boolean onGround = relativeYCollision && relativeIsMovingDown;
			this_.func_230245_c_(onGround);
			// Horizontal collision is relative to gravity as well
			this.field_70123_F = !MathHelper.func_219806_b(relativeDesiredMove.field_72450_a, relativeMoveTaken.field_72450_a) || !MathHelper.func_219806_b(relativeDesiredMove.field_72449_c, relativeMoveTaken.field_72449_c);
		}
		// Checked only while field_70122_E is still false, so it can add contact but never remove
		// it.
		if (!this.field_70122_E && gravitymod$isRestingOnRelativeGround(this_, gravityDirection)) {
			// Zero gravity gives the sweep nothing to collide with, so neither resolution above can
			// see that we are grounded.
			this_.func_230245_c_(true);
		}
	}

	/**
	 * {@code true} if, under zero gravity strength, the entity's box touches solid collision a tiny
	 * step towards its relative down.
	 */
	@Unique
	private boolean gravitymod$isRestingOnRelativeGround(Entity this_, EnumGravityDirection gravityDirection) {
		// Exact comparison: any non-zero strength, however small, leaves grounding to the sweep.
		if (GravityPhysicsHelper.getStrength(this_) != 0.0D) {
			// The regular resolution is used under real gravity.
			return false;
		}
		if (this_ instanceof PlayerEntity && ((PlayerEntity) this_).field_71075_bZ.field_75100_b) {
			// Flying players are never grounded this way.
			return false;
		}
		// The probe moves the current box ZERO_GRAVITY_GROUND_CONTACT_PROBE along relative down;
		// any collision at that spot counts as resting.
		AxisAlignedBB restingBox = this.func_174813_aQ();
		Vector3d probeDelta = gravityDirection.adjustVec(new Vector3d(0.0D, -ZERO_GRAVITY_GROUND_CONTACT_PROBE, 0.0D));
		return !CubeModelCollisionHelper.noCollision(this_, restingBox.func_191194_a(probeDelta));
	}

	@Redirect(method = "move", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;checkFallDamage(DZLnet/minecraft/block/BlockState;Lnet/minecraft/util/math/BlockPos;)V"))
	private void gravitymod$fixFallDamageAxis(Entity entity, double y, boolean onGroundIn, BlockState state, BlockPos pos) {
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(entity);
		if (gravityDirection == EnumGravityDirection.DOWN) {
			// Under DOWN the original arguments are passed through.
			func_184231_a(y, onGroundIn, state, pos);
		}
		else {
			// The world y argument is replaced by the relative Y of the movement captured in
			// fixOnGround, so fall damage follows the entity's own vertical axis.
			double relativeYvalue = gravityDirection.inverseAdjustVec(this.gravitymod$actualMovement).field_72448_b;
			func_184231_a(relativeYvalue, onGroundIn, state, pos);
		}
	}

	@Inject(method = "push(Lnet/minecraft/entity/Entity;)V", at = @At("HEAD"), cancellable = true)
	private void gravitymod$push(Entity otherEntity, CallbackInfo callback) {
		Entity this_ = (Entity) (Object) this;
		// Only real contact with a cube's model box may shove.
		if (!gravitymod$shoveIsRealContact(this_, otherEntity)) {
			callback.cancel();
			return;
		}
		EnumGravityDirection thisGravityDirection = GravityPhysicsHelper.getDirection(this_);

		EnumGravityDirection otherGravityDirection = GravityPhysicsHelper.getDirection(otherEntity);


		// Only when both entities have DOWN gravity does the vanilla push run.
		if (thisGravityDirection == EnumGravityDirection.DOWN && otherGravityDirection == EnumGravityDirection.DOWN) {
			return;
		}
		else {
			callback.cancel();

			// Assume callback cancelled from now on
			if (!this_.func_184223_x(otherEntity) && !otherEntity.field_70145_X && !this.field_70145_X) {
				// The vector points from this box's centre to the other's, so this entity is
				// pushed along its negation and the other along it, moving them apart.
				Vector3d movementVec = otherEntity.func_174813_aQ().func_189972_c().func_178788_d(this_.func_174813_aQ().func_189972_c());
				if (!this_.func_184207_aI()) {
					Vector3d thisPushVec = gravitymod$collisionSeparation(movementVec, thisGravityDirection, this.field_70144_Y);
					if (thisPushVec != null) {
						this_.func_70024_g(-thisPushVec.field_72450_a, -thisPushVec.field_72448_b, -thisPushVec.field_72449_c);
					}
				}

				if (!otherEntity.func_184207_aI()) {
					// Each push is computed in its own entity's gravity frame, so it stays
					// horizontal for that entity; both use this entity's field_70144_Y.
					Vector3d otherPushVec = gravitymod$collisionSeparation(movementVec, otherGravityDirection, this.field_70144_Y);
					if (otherPushVec != null) {
						otherEntity.func_70024_g(otherPushVec.field_72450_a, otherPushVec.field_72448_b, otherPushVec.field_72449_c);
					}
				}

			}
		}
	}

	/**
	 * Whether a shove between the two entities is real contact: always when neither uses model
	 * collision, never when both do, otherwise only when the cube's model box meets the other's box.
	 */
	@Unique
	private static boolean gravitymod$shoveIsRealContact(Entity this_, Entity otherEntity) {
		boolean thisIsCube = CubeModelCollisionHelper.usesModelCollision(this_);
		boolean otherIsCube = CubeModelCollisionHelper.usesModelCollision(otherEntity);
		if (!thisIsCube && !otherIsCube) {
			return true;
		}
		if (thisIsCube && otherIsCube) {
			return false;
		}
		Entity cube = thisIsCube ? this_ : otherEntity;
		Entity shoved = thisIsCube ? otherEntity : this_;
		// Only the box from modelBox for the cube is tested, against the plain box of the other
		// entity.
		return CubeModelCollisionHelper.modelBox(cube).intersects(shoved.func_174813_aQ());
	}

	/**
	 * TODO: make class for EntityMixin copied static methods, and remove the @Uniqes
	 */
	@Unique
	private static Vector3d gravitymod$collisionSeparation(Vector3d movementVec, EnumGravityDirection direction, float pushthroughFactor) {
		// Only relative X and Z are used, so the push has no relative vertical part.
		Vector3d relativeMovementVec = direction.inverseAdjustVec(movementVec);
		double relX = relativeMovementVec.field_72450_a;
		double relZ = relativeMovementVec.field_72449_c;
		double separationVectorLength = MathHelper.func_76132_a(relX, relZ);
		// When the first length measure is below 0.01 the result is null and callers apply no
		// push, which covers nearly coinciding centres.
		if (separationVectorLength < 0.01F) {
			return null;
		}
		else {
            separationVectorLength = MathHelper.func_76133_a(separationVectorLength);
			relX /= separationVectorLength;
			relZ /= separationVectorLength;
			double pushScale = 1.0D / separationVectorLength;
			// The scale is capped at 1 for short separations.
			if (pushScale > 1.0D) {
				pushScale = 1.0D;
			}

			// The 0.05 and (1 - pushthroughFactor) factors shrink the push; with pushthroughFactor
			// 1 it becomes a zero vector rather than null.
			relX = relX * pushScale * 0.05F * (1.0F - pushthroughFactor);
			relZ = relZ * pushScale * 0.05F * (1.0F - pushthroughFactor);

			Vector3d relStrengthVec = new Vector3d(relX, 0, relZ);
			return direction.adjustVec(relStrengthVec);
		}
	}

	@Inject(method = "moveRelative", at = @At("HEAD"), cancellable = true)
	private void gravitymod$moveRelative(float pAmount, Vector3d pRelative, CallbackInfo callback) {
		// Custom rotated version of this.
		// Note: this does NOT return anything,
		// so you do not need to inject at the return!
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this_);
		// Under DOWN the vanilla method runs; otherwise it is cancelled and velocity is updated
		// here.
		if (gravityDirection == EnumGravityDirection.DOWN) {
			return;
		}
		else {

			// Callback will now always be cancelled
			callback.cancel();

			double inputLengthSqr = pRelative.field_72450_a * pRelative.field_72450_a + pRelative.field_72448_b * pRelative.field_72448_b + pRelative.field_72449_c * pRelative.field_72449_c;

			// Inputs with a squared length under 1.0E-7 change nothing.
			if (!(inputLengthSqr < 1.0E-7D)) {
				// Only inputs with squared length above 1 go through func_72432_b before scaling
				// by pAmount; (1, 0, 1), squared length 2, takes that path, while (0.5, 0, 0.5) is
				// scaled as is.
				Vector3d scaledInput = (inputLengthSqr > 1.0D ? pRelative.func_72432_b() : pRelative).func_186678_a(pAmount);

				float sinYaw = MathHelper.func_76126_a(this_.field_70177_z * ((float) Math.PI / 180F));
				float cosYaw = MathHelper.func_76134_b(this_.field_70177_z * ((float) Math.PI / 180F));
				// The yaw rotation happens in the relative horizontal plane before adjustVec, with
				// the relative Y passing through; with sinYaw 1 and cosYaw 0, input (0, 0, 1)
				// becomes relative (-1, 0, 0).
				Vector3d relativeInputVec = new Vector3d(scaledInput.field_72450_a * cosYaw - scaledInput.field_72449_c * sinYaw, scaledInput.field_72448_b, scaledInput.field_72449_c * cosYaw + scaledInput.field_72450_a * sinYaw);
				Vector3d worldInputVec = gravityDirection.adjustVec(relativeInputVec);
				// The rotated input is added to the current velocity rather than replacing it.
				Vector3d newAbsoluteVelocityVec = this.func_213322_ci().func_178787_e(worldInputVec);
				this.func_213317_d(newAbsoluteVelocityVec);
			}
		}
	}

	@Inject(method = "calculateViewVector", at = @At("RETURN"), cancellable = true)
	private void gravitymod$adjustViewVector(float pPitch, float pYaw, CallbackInfoReturnable<Vector3d> callback) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this_);
		if (gravityDirection == EnumGravityDirection.DOWN) {
			return;
		}
		else {
			Vector3d viewVector = callback.getReturnValue();
			// The vanilla vector, computed for downward gravity, is turned into world axes for
			// this direction.
			callback.setReturnValue(gravityDirection.adjustVec(viewVector));
		}
	}

	@Inject(method = "getDirection", at = @At("HEAD"), cancellable = true)
	private void gravitymod$adjustHorizontalFacing(CallbackInfoReturnable<Direction> callback) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this_);
		if (gravityDirection == EnumGravityDirection.DOWN) {
			return;
		} else {
			// The world horizontal direction the entity faces under its gravity.
			callback.setReturnValue(gravitymod$worldHorizontalFacing(this_, gravityDirection));
		}
	}

	/**
	 * The world horizontal direction nearest to this entity's look vector, else to its gravity-adjusted
	 * yaw forward, else the facing of the relative up axis.
	 */
	@Unique
	private static Direction gravitymod$worldHorizontalFacing(Entity this_, EnumGravityDirection gravityDirection) {
		// The vector from func_70676_i(1.0F) is tried first; it gives no answer only when it is
		// nearly vertical.
		Direction fromLook = gravitymod$nearestHorizontal(this_.func_70676_i(1.0F));
		if (fromLook != null) {
			return fromLook;
		}
		float yawRadians = this_.field_70177_z * ((float) Math.PI / 180F);
		Vector3d relativeForward = new Vector3d(-MathHelper.func_76126_a(yawRadians), 0.0D, MathHelper.func_76134_b(yawRadians));
		// The yaw-built forward vector is in relative space and is turned to world axes before
		// picking a direction.
		Direction fromYaw = gravitymod$nearestHorizontal(gravityDirection.adjustVec(relativeForward));
		if (fromYaw != null) {
			return fromYaw;
		}
		// Both vectors are vertical; fall back to the relative up axis.
		return gravityDirection.getRelativeUp().getFacingEquivalent();
	}

	/** {@code vec}'s dominant horizontal direction, or {@code null} for a (near-)vertical vector. */
	@Unique
	private static Direction gravitymod$nearestHorizontal(Vector3d vec) {
		// Both horizontal parts under 1.0E-4 count as vertical. On a tie between |x| and |z| the Z
		// axis wins, so (0.5, 0, -0.5) gives NORTH.
		if (Math.abs(vec.field_72450_a) < 1.0E-4D && Math.abs(vec.field_72449_c) < 1.0E-4D) {
			return null;
		}
		if (Math.abs(vec.field_72450_a) > Math.abs(vec.field_72449_c)) {
			return vec.field_72450_a > 0.0D ? Direction.EAST : Direction.WEST;
		}
		return vec.field_72449_c > 0.0D ? Direction.SOUTH : Direction.NORTH;
	}

	// Places the eyes along the entity's relative up axis
	@Inject(method = "getEyePosition", at = @At(value = "HEAD"), cancellable = true)
	private void gravitymod$fixEyePosition(float partialTicks, CallbackInfoReturnable<Vector3d> cir) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection gravityDirection = GravityPhysicsHelper.getDirection(this_);
		if (gravityDirection == EnumGravityDirection.DOWN) {
			return;
		}
		// Each coordinate is interpolated with partialTicks between field_70169_q, field_70167_r
		// or field_70166_s and the current value, as a render-time position.
		double x = MathHelper.func_219803_d(partialTicks, this_.field_70169_q, this_.func_226277_ct_());
		double y = MathHelper.func_219803_d(partialTicks, this_.field_70167_r, this_.func_226278_cu_());
		double z = MathHelper.func_219803_d(partialTicks, this_.field_70166_s, this_.func_226281_cx_());
		// adjustXYZValues(0, 1, 0) gives the relative up axis in world components; if it returned
		// (0, -1, 0), an eye height of 1.62 would place the eyes at y - 1.62.
		double[] adjustedValues = gravityDirection.adjustXYZValues(0, 1, 0);
		// The height of the eye
		double eyeHeight = this.func_70047_e();
		double newX = x + adjustedValues[0] * eyeHeight;
		double newY = y + adjustedValues[1] * eyeHeight;
		double newZ = z + adjustedValues[2] * eyeHeight;
		Vector3d newVector3d = new Vector3d(newX, newY, newZ);
		cir.setReturnValue(newVector3d);
	}

	@Inject(method = "updateFluidOnEyes", at = @At(value = "HEAD"), cancellable = true)
	private void gravitymod$fixFluidOnEyes(CallbackInfo ci) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this_);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
		// field_205013_W is refreshed and field_241335_O_ cleared before sampling, so every early
		// return below leaves no fluid tag.
		this.field_205013_W = this_.func_208600_a(FluidTags.field_206959_a);
		this.field_241335_O_ = null;
		ci.cancel();
		Vector3d relativeEyePosition = GravityPhysicsHelper.getRelativeEyePosition(this_);
		// The sample point is the eye position moved 0.11111111 against the world-axis form of
		// relative up.
		Vector3d absoluteAdjustmentToLocateEyeFluid = direction.adjustVec(new Vector3d(0D, 0.11111111D, 0D));
		Vector3d sampleAbsolutePos = relativeEyePosition.func_178788_d(absoluteAdjustmentToLocateEyeFluid);

		Entity vehicle = this_.func_184187_bx();
		if (vehicle instanceof BoatEntity) {
			BoatEntity boat = (BoatEntity)vehicle;
			// Riding a BoatEntity for which func_204231_K is false, and whose box spans the
			// sample's world Y, ends the check with no fluid tag.
			if (!boat.func_204231_K() && boat.func_174813_aQ().field_72337_e >= sampleAbsolutePos.field_72448_b && boat.func_174813_aQ().field_72338_b <= sampleAbsolutePos.field_72448_b) {
				return;
			}
		}

		BlockPos samplePos = new BlockPos(sampleAbsolutePos);
		FluidState sampleFluidState = this.field_70170_p.func_204610_c(samplePos);
		// The first tag the fluid state matches ends the loop either way; it is stored only if the
		// fluid surface lies above the sample, e.g. block Y 63 with height 0.9 gives 63.9, which
		// is above a sample Y of 63.5.
		for (ITag.INamedTag<Fluid> tag : FluidTags.func_241280_c_()) {
			if (sampleFluidState.func_206884_a(tag)) {
				double fluidSurfaceY = samplePos.func_177956_o() + sampleFluidState.func_215679_a(this.field_70170_p, samplePos);
				if (fluidSurfaceY > sampleAbsolutePos.field_72448_b) {
					this.field_241335_O_ = tag;
				}
				return;
			}
		}
	}

	@Inject(method = "isInWall", at = @At("HEAD"), cancellable = true)
	private void gravitymod$fixSuffocationCheck(CallbackInfoReturnable<Boolean> cir) {
		Entity this_ = (Entity) (Object) this;
		EnumGravityDirection direction = GravityPhysicsHelper.getDirection(this_);
		if (direction == EnumGravityDirection.DOWN) {
			return;
		}
		// With field_70145_X set the answer is false without any block check.
		if (this.field_70145_X) {
			cir.setReturnValue(Boolean.FALSE);
		} else {
			// Make check relative to gravity
			double halfWidth = this_.func_213311_cf() * 0.8D / 2.0D;
			// Half the thickness of the checked slab around the eyes
			double halfTwoXWallCheckHeight = 0.05D;
			double[] corner = direction.adjustXYZValues(-halfWidth, -halfTwoXWallCheckHeight, -halfWidth);
			double[] oppositeCorner = direction.adjustXYZValues(halfWidth, halfTwoXWallCheckHeight, halfWidth);
			Vector3d relativePosition = GravityPhysicsHelper.getRelativeEyePosition(this_);

			// Corners mapped by adjustXYZValues can come back with swapped signs per axis; the
			// AxisAlignedBB constructor takes the minimum and maximum of each axis.
			AxisAlignedBB relativeAabb = new AxisAlignedBB(corner[0], corner[1], corner[2], oppositeCorner[0], oppositeCorner[1], oppositeCorner[2]);
			// translate to eye relative position
			relativeAabb = relativeAabb.func_72317_d(relativePosition.field_72450_a, relativePosition.field_72448_b, relativePosition.field_72449_c);

			// The result is true as soon as one block in the box passes func_229980_m_; findAny
			// stops the search there.
			boolean collided = this.field_70170_p.func_241457_a_(this_, relativeAabb, (state, pos) -> {
				return state.func_229980_m_(this.field_70170_p, pos);
			}).findAny().isPresent();

			cir.setReturnValue(collided);
		}
	}


}
