package uk.co.fenvevio.gravitymod.capability;

import javax.annotation.Nonnull;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.network.PacketDistributor;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.network.GravitySyncPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;

/**
 * Public mutation API for entity gravity.
 */
public final class GravityAPI {

    private GravityAPI() {
    }

    /** Step size and maximum distance of the {@link #unstick} search. */
    private static final double UNSTICK_STEP = 0.05D;
    private static final double UNSTICK_MAX_DISTANCE = 2.5D;

    /** The entity's gravity capability, if it has one. */
    @Nonnull
    public static LazyOptional<IGravityCapability> getCapability(Entity entity) {
        return entity.getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY);
    }

    @Nonnull
    public static EnumGravityDirection getDirection(Entity entity) {
        return getCapability(entity)
                .map(IGravityCapability::getDirection)
                .orElse(EnumGravityDirection.DOWN);
    }

    public static double getStrength(Entity entity) {
        return getCapability(entity)
                .map(IGravityCapability::getStrength)
                .orElse(IGravityCapability.DEFAULT_STRENGTH);
    }

    /**
     * Changes the entity's orientation: corrects yaw, pivots the position, pushes the
     * entity out of blocks and (on servers) broadcasts the change.
     *
     * @param noTimeout whether the new direction is set without a timeout
     */
    public static void setDirection(Entity entity, @Nonnull EnumGravityDirection newDirection, boolean noTimeout) {
        // An unchanged direction returns here, so no transition, pivot or sync happens.
        EnumGravityDirection oldDirection = getDirection(entity);
        if (oldDirection == newDirection) {
            return;
        }
        getCapability(entity).ifPresent(cap -> {
            // Taken before any move; unstick traces from this box to make sure the final position
            // can be reached from where the entity was.
            AxisAlignedBB oldBox = entity.func_174813_aQ();
            // Must come before beginTransition, which compares its argument with the current
            // direction and does nothing when they match.
            cap.setDirection(newDirection, noTimeout);
            cap.beginTransition(oldDirection);

            applyYawCorrection(entity, oldDirection, newDirection);

            // Shift the position so the entity pivots into the new orientation.
            pivotForDirectionChange(entity, oldDirection, newDirection);
            // Recorded after the pivot so the later comparison detects only the movement made by
            // unstick.
            double pivotedX = entity.func_226277_ct_();
            double pivotedY = entity.func_226278_cu_();
            double pivotedZ = entity.func_226281_cx_();

            unstick(entity, oldBox, newDirection);
            entity.field_70143_R = 0;

            if (entity.field_70170_p instanceof ServerWorld) {
                // Sent only from server worlds and flagged as a direction change.
                syncTo(entity, newDirection, true);

                boolean moved = entity.func_226277_ct_() != pivotedX || entity.func_226278_cu_() != pivotedY || entity.func_226281_cx_() != pivotedZ;
                // Only players are sent the corrected position; the call passes their current yaw
                // and pitch.
                if (moved && entity instanceof ServerPlayerEntity) {
                    // Move the client to the position unstick found
                    ServerPlayerEntity player = (ServerPlayerEntity) entity;
                    player.field_71135_a.func_147364_a(entity.func_226277_ct_(), entity.func_226278_cu_(), entity.func_226281_cx_(), player.field_70177_z, player.field_70125_A);
                }
            }
        });
    }
    /**
     * Changes the entity's gravity strength multiplier.
     *
     *<p> Clamped to {@code [0, 10]}; on servers the change is synced to trackers.
     */
    public static void setStrength(Entity entity, double strength) {
        // Sanitised the same way DefaultImpl.setStrength does, so the comparison below sees the
        // value that would be stored. At strength 10, a request of 12 becomes 10 and sends
        // nothing.
        if (!Double.isFinite(strength)) {
            strength = IGravityCapability.DEFAULT_STRENGTH;
        }
        strength = Math.max(IGravityCapability.MIN_STRENGTH, Math.min(IGravityCapability.MAX_STRENGTH, strength));
        // Effectively final copy for use in the lambda.
        double clampedStrength = strength;
        getCapability(entity).ifPresent(cap -> {
            if (Double.compare(cap.getStrength(), clampedStrength) == 0) {
                return;
            }
            cap.setStrength(clampedStrength);
            if (entity.field_70170_p instanceof ServerWorld) {
                // Strength-only updates resend the current direction with isChange false.
                syncTo(entity, cap.getDirection(), false);
            }
        });
    }
    /**
     * Adds the yaw correction between {@code oldDirection} and {@code newDirection} to the
     * entity's yaw and, for living entities, to its head and body yaw.
     */
    public static void applyYawCorrection(Entity entity, @Nonnull EnumGravityDirection oldDirection, @Nonnull EnumGravityDirection newDirection) {
        float correction = EnumGravityDirection.getYawCorrection(oldDirection, newDirection);
        if (correction == 0F) {
            return;
        }
        // Every yaw field gets the same offset, so their differences are preserved.
        entity.field_70177_z += correction;
        entity.field_70126_B += correction;
        if (entity instanceof LivingEntity) {
            LivingEntity living = (LivingEntity) entity;
            living.field_70759_as += correction;
            living.field_70758_at += correction;
            living.field_70761_aq += correction;
            living.field_70760_ar += correction;
        }
    }

    /**
     * Moves the entity by the difference between the old and new local "up" offsets:
     * half its height for a reversal, half its width otherwise.
     */
    public static void pivotForDirectionChange(Entity entity, @Nonnull EnumGravityDirection oldDirection, @Nonnull EnumGravityDirection newDirection) {
        // Example: for a 0.6 wide, 1.8 tall entity the offset is 0.9 for a reversal and 0.3 for
        // any other change.
        boolean isReversal = newDirection == oldDirection.getOpposite();
        double distance = (isReversal ? entity.func_213302_cg() : entity.func_213311_cf()) / 2D;
        double[] fromOld = oldDirection.adjustXYZValues(0, distance, 0);
        double[] fromNew = newDirection.adjustXYZValues(0, distance, 0);
        entity.func_70107_b(
                entity.func_226277_ct_() + fromOld[0] - fromNew[0],
                entity.func_226278_cu_() + fromOld[1] - fromNew[1],
                entity.func_226281_cx_() + fromOld[2] - fromNew[2]);
    }

    /**
     * Searches outwards along the local axes of {@code direction} for the nearest position
     * whose bounding box is free and reachable from {@code oldBox}, and moves the entity there.
     */
    private static void unstick(Entity entity, AxisAlignedBB oldBox, @Nonnull EnumGravityDirection direction) {
        // Shape of the entity's box in the new direction
        AxisAlignedBB shape = direction.getGravityAdjustedAABB(entity.func_213311_cf(), entity.func_213302_cg());
        double baseX = entity.func_226277_ct_();
        double baseY = entity.func_226278_cu_();
        double baseZ = entity.func_226281_cx_();

        // A free, reachable position after the pivot is kept as it is.
        if (isReachable(entity, oldBox, shape.func_72317_d(baseX, baseY, baseZ))) {
            return;
        }

        // At each distance the axes are tried in this order, so the first match wins ties.
        double[][] axes = {
                // Local up first, so upward movement is preferred
                direction.adjustXYZValues(0, 1, 0),
                direction.adjustXYZValues(1, 0, 0),
                direction.adjustXYZValues(-1, 0, 0),
                direction.adjustXYZValues(0, 0, 1),
                direction.adjustXYZValues(0, 0, -1),
                // Local down last
                direction.adjustXYZValues(0, -1, 0)
        };
        // Tries distances 0.05 to 2.5 in 0.05 steps, at most 300 candidates. When none fits, the
        // entity stays where the pivot left it.
        double distance = UNSTICK_STEP;
        while (distance <= UNSTICK_MAX_DISTANCE) {
            for (double[] axis : axes) {
                double newX = baseX + axis[0] * distance;
                double newY = baseY + axis[1] * distance;
                double newZ = baseZ + axis[2] * distance;
                if (isReachable(entity, oldBox, shape.func_72317_d(newX, newY, newZ))) {
                    entity.func_70107_b(newX, newY, newZ);
                    return;
                }
            }
            distance += UNSTICK_STEP;
        }
    }

    /** Block collision plus collision-model entities, with corner ray-tracing so the box can't be slipped through. */
    private static boolean isReachable(Entity entity, AxisAlignedBB oldBox, AxisAlignedBB candidate) {
        // A candidate box that collides is rejected before any ray is cast.
        if (!CubeModelCollisionHelper.noCollision(entity, candidate)) {
            return false;
        }
        // Ray trace from each corner of the old box to the matching corner of the candidate box.
        double[] oldXs = {oldBox.field_72340_a, oldBox.field_72336_d};
        double[] oldYs = {oldBox.field_72338_b, oldBox.field_72337_e};
        double[] oldZs = {oldBox.field_72339_c, oldBox.field_72334_f};
        double[] newXs = {candidate.field_72340_a, candidate.field_72336_d};
        double[] newYs = {candidate.field_72338_b, candidate.field_72337_e};
        double[] newZs = {candidate.field_72339_c, candidate.field_72334_f};
        // Eight corner pairs, matched by index so each min corner goes to a min corner and each
        // max to a max.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                for (int k = 0; k < 2; k++) {
                    Vector3d from = new Vector3d(oldXs[i], oldYs[j], oldZs[k]);
                    Vector3d to = new Vector3d(newXs[i], newYs[j], newZs[k]);
                    if (from.equals(to)) {
                        continue;
                    }
                    RayTraceContext context = new RayTraceContext(from, to, RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, entity);
                    // A block hit on any corner path rejects the candidate; fluids are ignored.
                    if (entity.field_70170_p.func_217299_a(context).func_216346_c() != RayTraceResult.Type.MISS) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Announces the new orientation to the entity's trackers (and themselves, if a player). */
    public static void syncTo(Entity entity, @Nonnull EnumGravityDirection direction) {
        syncTo(entity, direction, false);
    }

    /** @param isChange whether the packet announces a direction change */
    public static void syncTo(Entity entity, @Nonnull EnumGravityDirection direction, boolean isChange) {
        // Strength is read from the capability when the packet is built.
        GravitySyncPacket packet = new GravitySyncPacket(entity.func_145782_y(), direction, getStrength(entity), isChange);
        PacketHandler.sendToTracking(entity, packet);
        // The player is sent the packet directly, in addition to its trackers.
        if (entity instanceof ServerPlayerEntity) {
            ServerPlayerEntity player = (ServerPlayerEntity) entity;
            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }
}
