package uk.co.fenvevio.gravitymod.mixin.compat;

import java.util.Optional;

import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.portalmod.common.sorted.portal.PortalEntity;
import net.portalmod.core.math.Vec3;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.IGravityBackedOffMoveHolder;
import uk.co.fenvevio.gravitymod.util.PortalModPortalHelper;

/**
 * Adapt PortalMod's entity teleport to the entity's gravity direction.
 *
 * <p>The portal faces PortalMod reads while teleporting are expressed relative to the entity's
 * gravity, except when both portals of the pair face world UP, where the world face is kept.
 *
 * <p>Under non-standard gravity, when the exit face is UP in the entity's frame and the entry face
 * is not DOWN, the teleported position is pushed out of the exit plane and the teleported delta
 * and velocity get a minimum outward component.
 *
 * <p>PortalMod's world-Y specific handling (drag cancel, apex velocity reset, flight disable and
 * vertical re-centring) only stays active under normal gravity; the drag cancel is also kept for
 * world-UP-to-world-UP pairs.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.PortalEntity", remap = false)
public abstract class PortalModPortalEntityMixin {

    // Portal faces are read through getDirection(); both the named and the SRG form are redirected
    // so whichever one the loaded PortalMod build calls is matched.
    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/PortalEntity;getDirection()Lnet/minecraft/util/Direction;"))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static Direction gravitymod$relativeFace(PortalEntity portal,
                                                     Entity entity,
                                                     Vector3d viewing,
                                                     PortalEntity pre,
                                                     int until) {
        return gravitymod$relativeFaceFor(portal, entity);
    }

    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/PortalEntity;func_174811_aO()Lnet/minecraft/util/Direction;"))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static Direction gravitymod$relativeFaceSrg(PortalEntity portal,
                                                        Entity entity,
                                                        Vector3d viewing,
                                                        PortalEntity pre,
                                                        int until) {
        return gravitymod$relativeFaceFor(portal, entity);
    }

    /**
     * This flag is per thread, so teleports on different threads never see each other's value. It
     * starts false and is written on every face query. The drag-cancel modifier reads it, so it
     * holds the most recent query on this thread.
     */
    @Unique private static final ThreadLocal<Boolean> gravitymod$lastFaceQueryWasWorldUpToWorldUp = ThreadLocal.withInitial(() -> false);

    @Unique
    private static Direction gravitymod$relativeFaceFor(PortalEntity portal, Entity entity) {
        // The pair kind is recorded on every query because the drag-cancel modifier has no portal
        // of its own to inspect. A nested recursive teleport overwrites it with the inner pair's
        // value.
        gravitymod$lastFaceQueryWasWorldUpToWorldUp.set(gravitymod$isWorldUpToWorldUpPair(portal));
        return gravitymod$teleportRuleFace(portal, entity);
    }

    @Unique
    private static Direction gravitymod$worldFace(PortalEntity portal) {
        // This goes through the accessor, so the value is the portal's world face, not the
        // gravity-relative face the redirects return.
        return ((PortalModPortalEntityAccessorMixin) portal).gravitymod$getPortalDirection();
    }

    @Unique
    private static Direction gravitymod$otherWorldFace(PortalEntity portal) {
        Optional<PortalEntity> otherPortal = portal.getOtherPortal();
        // This is null when there is no partner. Null never equals UP, so such a portal never
        // counts as a world-UP pair.
        return otherPortal.isPresent() ? gravitymod$worldFace(otherPortal.get()) : null;
    }

    @Unique
    private static boolean gravitymod$isWorldUpToWorldUpPair(PortalEntity portal) {
        return gravitymod$worldFace(portal) == Direction.UP && gravitymod$otherWorldFace(portal) == Direction.UP;
    }

    @Unique
    private static Direction gravitymod$teleportRuleFace(PortalEntity portal, Entity entity) {
        Direction worldFace = gravitymod$worldFace(portal);
        // A world-UP pair keeps its world face whatever the entity's gravity.
        if (gravitymod$isWorldUpToWorldUpPair(portal)) {
            return worldFace;
        }
        // Otherwise the world face is re-expressed relative to the entity's gravity direction.
        return PortalModPortalHelper.toRelativeDirection(GravityPhysicsHelper.getDirection(entity), worldFace);
    }

    /**
     * True when {@code portal} has a partner whose face is UP in the entity's frame while
     * {@code portal}'s own face is not DOWN in that frame.
     */
    @Unique
    private static boolean gravitymod$shouldApplyExitFloor(PortalEntity portal, Entity entity) {
        Optional<PortalEntity> targetPortal = portal.getOtherPortal();
        if (!targetPortal.isPresent()) {
            return false;
        }
        // Each face goes through the same rule as the redirected getDirection, so world faces are
        // compared for a world-UP pair and gravity-relative faces otherwise.
        return gravitymod$teleportRuleFace(targetPortal.get(), entity) == Direction.UP
                && gravitymod$teleportRuleFace(portal, entity) != Direction.DOWN;
    }

    /**
     * Where PortalMod teleports the position: push the teleported centre out of the exit portal's
     * plane by the entity's half extent plus a small clearance, so the hitbox does not start inside
     * the exit surface.
     */
    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/PortalEntity;teleportPoint(Lnet/portalmod/core/math/Vec3;)Lnet/portalmod/core/math/Vec3;"))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static Vec3 gravitymod$teleportPointWithWorldUpPairClearance(PortalEntity portal,
                                                                         Vec3 position,
                                                                         Entity entity,
                                                                         Vector3d viewing,
                                                                         PortalEntity pre,
                                                                         int until) {
        Vec3 teleportedCenter = portal.teleportPoint(position);
        // Under DOWN gravity no push is made, even when the floor test would pass.
        if (GravityPhysicsHelper.getDirection(entity) != EnumGravityDirection.DOWN
                && gravitymod$shouldApplyExitFloor(portal, entity)) {
            // The partner is present here, because shouldApplyExitFloor returns false for an empty
            // Optional.
            PortalEntity targetPortal = portal.getOtherPortal().get();
            // The centre is moved in place, and the object teleportPoint produced is the one
            // returned.
            gravitymod$moveOutOfExitPlane(teleportedCenter, entity, targetPortal, 0.001);
            return teleportedCenter;
        }
        return teleportedCenter;
    }

    /**
     * Where PortalMod teleports the move delta: give it a minimum outward component along the exit
     * face and, under non-standard gravity, remember the teleported delta on the entity.
     */
    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/PortalEntity;teleportVector(Lnet/portalmod/core/math/Vec3;)Lnet/portalmod/core/math/Vec3;", ordinal = 0))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static Vec3 gravitymod$teleportDeltaWithExitFloor(PortalEntity portal,
                                                              Vec3 delta,
                                                              Entity entity,
                                                              Vector3d viewing,
                                                              PortalEntity pre,
                                                              int until) {
        Vec3 teleported = portal.teleportVector(delta);
        // The delta floor is 0.5. The velocity redirect below uses 0.7.
        teleported = gravitymod$applyExitFloor(portal, entity, teleported, 0.5);
        // This is stored only after the floor is applied, so the holder gets the same vector
        // PortalMod goes on to use.
        if (GravityPhysicsHelper.getDirection(entity) != EnumGravityDirection.DOWN) {
            ((IGravityBackedOffMoveHolder) entity).gravitymod$setPortalTransformedMoveDelta(teleported.to3d());
        }
        return teleported;
    }

    /**
     * Where PortalMod teleports the velocity: give it a minimum outward component along the exit face.
     */
    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "INVOKE", target = "Lnet/portalmod/common/sorted/portal/PortalEntity;teleportVector(Lnet/portalmod/core/math/Vec3;)Lnet/portalmod/core/math/Vec3;", ordinal = 1))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static Vec3 gravitymod$teleportVelocityWithExitFloor(PortalEntity portal,
                                                                 Vec3 velocity,
                                                                 Entity entity,
                                                                 Vector3d viewing,
                                                                 PortalEntity pre,
                                                                 int until) {
        // Ordinals 0 and 1 bind the delta and velocity redirects to the first and second
        // teleportVector calls. If PortalMod reorders those calls, the two floors are swapped.
        return gravitymod$applyExitFloor(portal, entity, portal.teleportVector(velocity), 0.7);
    }

    // Raises the component of the teleported vector along the exit portal's world face to at least floor.
    @Unique
    private static Vec3 gravitymod$applyExitFloor(PortalEntity portal, Entity entity, Vec3 teleported, double floor) {
        if (GravityPhysicsHelper.getDirection(entity) != EnumGravityDirection.DOWN
                && gravitymod$shouldApplyExitFloor(portal, entity)) {
            PortalEntity targetPortal = portal.getOtherPortal().get();
            // The outward component is measured along the exit portal's world face, while the test
            // above uses gravity-relative faces.
            double outward = gravitymod$componentAlong(teleported, gravitymod$worldFace(targetPortal));
            // The component is only ever raised; one already at or above the floor is left alone.
            // Example: an outward 0.2 with a floor of 0.5 adds 0.3 along the face, giving exactly
            // 0.5, and the other components stay unchanged.
            if (outward < floor) {
                // The teleported vector is changed in place, and the same object is returned.
                gravitymod$addAlong(teleported, gravitymod$worldFace(targetPortal), floor - outward);
            }
            return teleported;
        }
        return teleported;
    }

    @Unique
    private static void gravitymod$moveOutOfExitPlane(Vec3 center, Entity entity, PortalEntity targetPortal, double clearance) {
        Direction targetFace = gravitymod$worldFace(targetPortal);
        // This is the signed distance of the centre past the portal's position along the face.
        // Example: with a face factor of -1 on Z, the portal at z = 10 and the centre at z = 9.8,
        // the distance is -9.8 - (-10) = 0.2. A box 0.6 deep needs 0.3 + 0.001, so the centre
        // moves 0.101 along the face to z = 9.699.
        double outwardDistance = gravitymod$componentAlong(center, targetFace)
                - gravitymod$componentAlong(targetPortal.func_213303_ch(), targetFace);
        double requiredDistance = gravitymod$halfExtentAlong(entity, targetFace) + clearance;
        // A centre behind the plane has a negative distance and is pushed the whole way out. One
        // already far enough out is left as is.
        if (outwardDistance < requiredDistance) {
            gravitymod$addAlong(center, targetFace, requiredDistance - outwardDistance);
        }
    }

    @Unique
    private static double gravitymod$halfExtentAlong(Entity entity, Direction direction) {
        switch (direction.func_176740_k()) {
            case X:
                // This is half the box span on the face's axis. Z is handled by the default
                // branch.
                return (entity.func_174813_aQ().field_72336_d - entity.func_174813_aQ().field_72340_a) * 0.5;
            case Y:
                return (entity.func_174813_aQ().field_72337_e - entity.func_174813_aQ().field_72338_b) * 0.5;
            default:
                return (entity.func_174813_aQ().field_72334_f - entity.func_174813_aQ().field_72339_c) * 0.5;
        }
    }

    @Unique
    private static double gravitymod$componentAlong(Vec3 vector, Direction direction) {
        switch (direction.func_176740_k()) {
            case X:
                // Only the coordinate on the face's axis counts, multiplied by the face's factor
                // for that axis. A face toward negative coordinates therefore flips the sign.
                return vector.x * direction.func_82601_c();
            case Y:
                return vector.y * direction.func_96559_d();
            default:
                return vector.z * direction.func_82599_e();
        }
    }

    /**
     * This is the same projection for Vector3d, used for the portal's own position.
     */
    @Unique
    private static double gravitymod$componentAlong(Vector3d vector, Direction direction) {
        switch (direction.func_176740_k()) {
            case X:
                return vector.field_72450_a * direction.func_82601_c();
            case Y:
                return vector.field_72448_b * direction.func_96559_d();
            default:
                return vector.field_72449_c * direction.func_82599_e();
        }
    }

    @Unique
    private static void gravitymod$addAlong(Vec3 vector, Direction direction, double amount) {
        // Adds amount times the face's factor on each axis, in place.
        vector.x += direction.func_82601_c() * amount;
        vector.y += direction.func_96559_d() * amount;
        vector.z += direction.func_82599_e() * amount;
    }

    /**
     * Keep PortalMod's world-axis drag cancel only under normal gravity or when the last face
     * query was a world-UP-to-world-UP portal pair.
     */
    @ModifyVariable(method = "recursivelyTeleportEntity",
            at = @At(value = "STORE"),
            name = "doMathTrickery")
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static boolean gravitymod$suppressWorldAxisDragCancel(boolean original,
                                                                  Entity entity,
                                                                  Vector3d viewing,
                                                                  PortalEntity pre,
                                                                  int until) {
        // This relies on a face query having run earlier on this thread. If none has, the flag is
        // false and only normal gravity keeps the cancel.
        return original && (GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN
                || gravitymod$lastFaceQueryWasWorldUpToWorldUp.get());
    }

    /** Keep flight alive under rotated gravity; PortalMod may only disable it under normal gravity. */
    @ModifyVariable(method = "recursivelyTeleportEntity",
            at = @At(value = "STORE"),
            name = "shouldDisableFlying")
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static boolean gravitymod$keepFlightUnderRotatedGravity(boolean original,
                                                                    Entity entity,
                                                                    Vector3d viewing,
                                                                    PortalEntity pre,
                                                                    int until) {
        // The original value survives only under DOWN gravity. Under any other gravity, flight is
        // never disabled here.
        return original && GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN;
    }

    /** Reset the velocity at the apex only under normal gravity, where vertical is world Y. */
    @ModifyVariable(method = "recursivelyTeleportEntity",
            at = @At(value = "STORE"),
            name = "shouldResetVelocityAtApex")
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static boolean gravitymod$apexResetOnlyWhenVerticalIsY(boolean original,
                                                                   Entity entity,
                                                                   Vector3d viewing,
                                                                   PortalEntity pre,
                                                                   int until) {
        // This uses the same gate as flight: any gravity other than DOWN forces false.
        return original && GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN;
    }

    /**
     * This matches every write to a Vec3 y field in recursivelyTeleportEntity. Under gravity other
     * than DOWN, each such write is dropped, not only the re-centring one.
     */
    @Redirect(method = "recursivelyTeleportEntity",
            at = @At(value = "FIELD", target = "Lnet/portalmod/core/math/Vec3;y:D", opcode = Opcodes.PUTFIELD))
    @Dynamic("PortalMod: PortalEntity#recursivelyTeleportEntity")
    private static void gravitymod$recentreOnlyWhenVerticalIsY(Vec3 exitCentre,
                                                               double portalY,
                                                               Entity entity,
                                                               Vector3d viewing,
                                                               PortalEntity pre,
                                                               int until) {
        // PortalMod re-centres the exit along world Y; only keep that when gravity points down.
        if (GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN) {
            // Under DOWN gravity the write happens exactly as PortalMod would make it.
            exitCentre.y = portalY;
        }
    }
}
