package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.Property;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.portalmod.common.sorted.gel.IGelAffected;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.PortalModGelHelper;

/**
 * Reorients Portal Mod's {@code RepulsionGelBlock} so that, for entities whose gravity is not {@code DOWN}, bounce
 * checks and bounce velocities are worked out in the entity's gravity frame instead of the world frame.
 * <p><b>Pseudo-mixin:</b> matches {@code net.portalmod.common.sorted.gel.RepulsionGelBlock}, which may be absent.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.gel.RepulsionGelBlock", remap = false)
public abstract class PortalModRepulsionGelBlockMixin {

    /**
     * Bounce tuning for the relative horizontal bounce: 0.7 push out of the wall, at least 0.25
     * lift along relative up, and a 1.4 multiplier for slow slides.
     */
    private static final double GRAVITYMOD$HORIZONTAL_BOUNCE = 0.7;
    private static final double GRAVITYMOD$VERTICAL_BOUNCE = 0.25;
    private static final double GRAVITYMOD$SPEED_BONUS = 1.4;

    /**
     * Slide speed along the wall below which the speed bonus is applied.
     */
    private static final double GRAVITYMOD$MAX_BOOSTED_SLIDE_SPEED = 2;

    /**
     * The minimum approach speed into the wall that counts as bouncing.
     */
    private static final double GRAVITYMOD$MIN_APPROACH_SPEED = 0.1;

    /**
     * Bound to Portal Mod's own static method once the mixin is applied; this body is never run.
     */
    @Shadow
    public static void playBounceSound(final Entity entity) {
        throw new AssertionError("Shadow method bodies are discarded at mixin application time");
    }

    /**
     * Applies the bounce speed along the entity's relative up while keeping its relative horizontal motion, instead of
     * writing it to world y. On {@code DOWN} gravity this is the original call.
     */
    @Redirect(method = "verticalBounce", remap = true,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/entity/Entity;setDeltaMovement(DDD)V"))
    @Dynamic("PortalMod: RepulsionGelBlock#verticalBounce")
    private static void gravitymod$launchAlongRelativeUp(final Entity entity, final double x, final double y,
            final double z) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            entity.func_213293_j(x, y, z);
            return;
        }
        // Only the relative y is replaced by the bounce speed. The x and z passed in are
        // discarded, so the entity's relative horizontal motion is carried through the gravity
        // frame and back to world space.
        Vector3d relative = direction.inverseAdjustVec(entity.func_213322_ci());
        entity.func_213317_d(direction.adjustVec(new Vector3d(relative.field_72450_a, y, relative.field_72449_c)));
    }

    /**
     * Reads the gel face property matching the entity's gravity instead of the one Portal Mod asks for, when the
     * helper provides a remapped one.
     */
    @Redirect(method = "calculateBounce", remap = true,
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/block/BlockState;getValue(Lnet/minecraft/state/Property;)Ljava/lang/Comparable;"))
    @Dynamic("PortalMod: RepulsionGelBlock#calculateBounce")
    private static Comparable gravitymod$readRoleFace(final BlockState blockState, final Property property,
            final World world, final BlockState bouncer, final BlockPos pos, final Entity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return blockState.func_177229_b(property);
        }
        // A null result means the requested property has no remapped counterpart, so it is read
        // unchanged.
        BooleanProperty face = PortalModGelHelper.remapFaceProperty(direction, property);
        return face == null ? blockState.func_177229_b(property) : blockState.func_177229_b((Property) face);
    }

    /**
     * Supplies the gel's floor coordinate along the entity's gravity axis instead of the world Y.
     */
    @Redirect(method = "calculateBounce", remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/BlockPos;getY()I"))
    @Dynamic("PortalMod: RepulsionGelBlock#calculateBounce")
    private static int gravitymod$gelFloorAlongGravityAxis(final BlockPos gelPos, final World world,
            final BlockState blockState, final BlockPos pos, final Entity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return gelPos.func_177956_o();
        }
        // The int cast truncates toward zero. That matches floor only for whole or non-negative
        // values.
        return (int)PortalModGelHelper.blockRelativeFloor(direction, gelPos);
    }

    /**
     * Supplies the velocity in the entity's gravity frame, so the bounce tests see motion relative to the entity's
     * own up and down.
     */
    @Redirect(method = "calculateBounce", remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;getDeltaMovement()Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: RepulsionGelBlock#calculateBounce")
    private static Vector3d gravitymod$relativeMotionForBounceTests(final Entity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        return direction == EnumGravityDirection.DOWN
                ? entity.func_213322_ci()
                : direction.inverseAdjustVec(entity.func_213322_ci());
    }

    /**
     * Supplies a position whose y is the entity's height within the block along its gravity axis; x and z are zero.
     */
    @Redirect(method = "calculateBounce", remap = true,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;position()Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: RepulsionGelBlock#calculateBounce")
    private static Vector3d gravitymod$heightWithinBlockProbe(final Entity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return entity.func_213303_ch();
        }
        // Only y carries meaning here; anything reading x or z of this probe gets zero.
        return new Vector3d(0, PortalModGelHelper.heightWithinBlock(direction, entity), 0);
    }

    /**
     * For entities off {@code DOWN} gravity, replaces the horizontal bounce with one worked out in the entity's
     * gravity frame: the entity is pushed out of the struck face, lifted along its relative up, and keeps its slide
     * along the wall, boosted when slow.
     */
    @Inject(method = "horizontalBounce", at = @At("HEAD"), cancellable = true)
    @Dynamic("PortalMod: RepulsionGelBlock#horizontalBounce")
    private static void gravitymod$relativeHorizontalBounce(final BlockPos pos, final Entity entity,
            final Direction face, final CallbackInfo callbackInfo) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // The cancel happens before every early return below. Portal Mod's world-frame horizontal
        // bounce never runs for off-DOWN entities, even when no bounce follows.
        callbackInfo.cancel();
        IGelAffected gelAffected = (IGelAffected)entity;
        // Spectators are skipped. Once the flag set at the end is true, no further horizontal
        // bounce happens until it is cleared.
        if (entity.func_175149_v() || gelAffected.getHorizontalBounced()) {
            return;
        }
        Direction remapped = PortalModGelHelper.remapFace(direction, face);
        // Unit normal of the remapped face, used as the into-wall direction. outOfWall is its
        // negation.
        Vector3d intoWall = Vector3d.func_237491_b_(remapped.func_176730_m());
        Vector3d outOfWall = intoWall.func_216371_e();
        Vector3d relativeUp = PortalModGelHelper.relativeUp(direction);
        // Point on the struck face: half a block from the position vector of pos along intoWall.
        Vector3d wallFace = Vector3d.func_237489_a_(pos).func_178787_e(intoWall.func_186678_a(0.5));
		Vector3d centreFromFace = PortalModGelHelper.boundingBoxCenter(direction, entity).func_178788_d(wallFace);
		// Distance of the bounding-box centre from the face, measured along the wall normal only.
		double depth = Math.abs(centreFromFace.func_72430_b(intoWall));
        // Entities whose centre is deeper than two thirds of their extent along the wall axis do
        // not bounce. For example, an extent of 0.6 allows a depth of at most 0.4.
        if (depth > PortalModGelHelper.extentAlong(direction, entity, remapped.func_176740_k()) / 1.5) {
            return;
        }
        Vector3d delta = gelAffected.getLastDeltaMovement();
        // The last tick's delta must head into the wall faster than 0.1. Exactly 0.1, or moving
        // away, does not count.
        if (delta.func_72430_b(intoWall) <= GRAVITYMOD$MIN_APPROACH_SPEED) {
            return;
        }

        // relativeUp × intoWall gives the in-wall direction across both vectors. speed is the
        // signed slide along it.
        Vector3d alongWall = relativeUp.func_72431_c(intoWall);
        double speed = delta.func_72430_b(alongWall);
        // The absolute value is used only for the test; the sign of speed is kept. For example, a
        // slide of 1.5 becomes 2.1, while 2.5 stays 2.5.
        double scale = Math.abs(speed) < GRAVITYMOD$MAX_BOOSTED_SLIDE_SPEED ? GRAVITYMOD$SPEED_BONUS : 1;
        // Lift along relative up by at least the vertical bounce, or by the current relative upward speed if larger.
        double lift = Math.max(GRAVITYMOD$VERTICAL_BOUNCE,
                direction.inverseAdjustVec(entity.func_213322_ci()).field_72448_b);
        // The new velocity replaces the old one entirely: push out, lift, and slide along the
        // wall.
        entity.func_213317_d(outOfWall.func_186678_a(GRAVITYMOD$HORIZONTAL_BOUNCE)
                .func_178787_e(relativeUp.func_186678_a(lift))
                .func_178787_e(alongWall.func_186678_a(speed * scale)));
        // The sound and the flag happen only after a real bounce. Every early return above leaves
        // the flag unset.
        playBounceSound(entity);
        gelAffected.setHorizontalBounced(true);
    }

    /**
     * Supplies the delta in the entity's gravity frame, so the fall check sees the entity falling relative to
     * itself.
     */
    @Redirect(method = "onPreTick", remap = true, at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getDeltaMovement()Lnet/minecraft/util/math/vector/Vector3d;"))
    @Dynamic("PortalMod: RepulsionGelBlock#onPreTick")
    private static Vector3d gravitymod$relativeFallCheck(final LivingEntity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        return direction == EnumGravityDirection.DOWN
                ? entity.func_213322_ci()
                : direction.inverseAdjustVec(entity.func_213322_ci());
    }

    /**
     * Replaces the world {@code getY()} with the entity's height along its relative up.
     */
    @Redirect(method = "onPreTick", remap = true, at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getY()D"))
    @Dynamic("PortalMod: RepulsionGelBlock#onPreTick")
    private static double gravitymod$recordNeutralRelativeHeight(final LivingEntity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        return direction == EnumGravityDirection.DOWN
                ? entity.func_226278_cu_()
                : PortalModGelHelper.relativeHeight(direction, entity.func_213303_ch());
    }

    /**
     * Swaps {@code pos.above()} for the cell one block along the entity's relative up.
     */
    @Redirect(method = "onPostTick", remap = true, at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/BlockPos;above()Lnet/minecraft/util/math/BlockPos;"))
    @Dynamic("PortalMod: RepulsionGelBlock#onPostTick")
    private static BlockPos gravitymod$relativeAbove(final BlockPos blockPos, final LivingEntity entity) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entity);
        // DOWN keeps world above. Otherwise the block one step along the entity's relative up is
        // used.
        return direction == EnumGravityDirection.DOWN
                ? blockPos.func_177984_a()
                : blockPos.func_177972_a(direction.getRelativeUp().getFacingEquivalent());
    }

}
