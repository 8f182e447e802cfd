package uk.co.fenvevio.gravitymod.util;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * The gravity-gun's interaction logic: searching for a grabbable entity, drawing it toward the hold point,
 * handing it over to carrying, and the throw/drop actions.
 * Targets are only found when PortalMod Continued carry-grabbing is available ({@link PortalModCarryHelper#isAvailable()}).
 */
public final class GravityGunHelper
{
    /** The farthest a cube can be grabbed from, in blocks. */
    public static final double MAX_RANGE = 20.0;
    /** The reach for punting a cube. */
    public static final double PUNT_REACH = 4.0;

    /** How close to straight ahead something must be to get found, as a cosine threshold. */
    private static final double AIM_COS = 0.978;
    /** Distance in front of the eye that a held cube floats at. */
    private static final double HOLD_DISTANCE = 1.5;
    /** Cube centre to eye distance at or below which the pulled cube counts as reeled in. */
    private static final double GRAB_EYE_DISTANCE = 2.2;
    /** Distance from the hold point within which the pulled cube counts as reeled in. */
    private static final double GRAB_HOLD_SLACK = 0.5;
    /** Pull speed for a cube at the edge of range. */
    private static final double MIN_PULL_SPEED = 0.175;
    /** Pull speed for a cube right at the hold point; the speed ramps linearly between the two. */
    private static final double MAX_PULL_SPEED = 0.45;
    /** The speed a punted cube flies off at, on top of the player's own velocity. */
    private static final double PUNT_SPEED = 1.68;
    /** Peak magnitude of the random tumble given to a punted cube. */
    private static final double PUNT_SPIN = 0.55;

    private GravityGunHelper()
    {
    }

    private static final Random RANDOM = new Random();

    /** Finds the grabbable entity the player is aiming at most directly, within {@link #MAX_RANGE}, or null. */
    public static Entity findTarget(PlayerEntity player)
    {
        return findTarget(player, MAX_RANGE);
    }

    /** As {@link #findTarget(PlayerEntity)}, but searching out to a given range — e.g. {@link #PUNT_REACH} for the short-range punt. */
    public static Entity findTarget(PlayerEntity player, double maxRange)
    {
        if (!PortalModCarryHelper.isAvailable())
        {
            return null;
        }
        Vector3d eye = player.func_174824_e(1.0f);
        Vector3d look = player.func_70040_Z();
        // The box is stretched along the look vector by the full range and padded by 2 on every
        // side. It is only a coarse pre-filter; the exact range check follows below.
        AxisAlignedBB search = player.func_174813_aQ()
                .func_216361_a(look.func_186678_a(maxRange))
                .func_186662_g(2.0);

        Entity best = null;
        // The best score starts at AIM_COS, so only candidates inside the aim cone can win.
        // acos(0.978) is about 12 degrees off the look direction.
        double bestScore = AIM_COS;
        List<Entity> candidates = player.field_70170_p.func_175674_a(player, search, PortalModCarryHelper::canCarry);
        for (int i = 0; i < candidates.size(); i++)
        {
            Entity candidate = candidates.get(i);
            Vector3d toCube = centreOf(candidate).func_178788_d(eye);
            double distance = toCube.func_72433_c();
            // Skipping a near-zero distance keeps the normalising division below finite.
            if (distance > maxRange || distance < 0.0001)
            {
                continue;
            }
            double score = toCube.func_186678_a(1.0 / distance).func_72430_b(look);
            // The ray trace runs only for a candidate that already beats the current best, so most
            // candidates cost no trace. A tie keeps the earlier candidate, because the comparison
            // is strict.
            if (score <= bestScore || !hasLineOfSight(player, eye, candidate))
            {
                continue;
            }
            bestScore = score;
            best = candidate;
        }
        return best;
    }

    /** Applies one tick of the tractor pull. Returns true once the cube is in the hold position. */
    public static boolean pull(PlayerEntity player, Entity cube)
    {
        Vector3d centre = centreOf(cube);
        Vector3d eye = player.func_174824_e(1.0f);
        Vector3d toHold = holdPoint(player).func_178788_d(centre);
        double distance = toHold.func_72433_c();
        double eyeDistance = eye.func_72438_d(centre);
        // The cube counts as reeled in only when it is close to the hold point and also close to
        // the eye.
        if (distance <= GRAB_HOLD_SLACK && eyeDistance <= GRAB_EYE_DISTANCE)
        {
            return true;
        }
        // This keeps the division when scaling toHold away from zero.
        if (distance < 0.0001)
        {
            return true;
        }

        // Speed ramps from MIN_PULL_SPEED at MAX_RANGE or beyond up to MAX_PULL_SPEED at the hold
        // point. For example, distance 10 gives nearness 0.5 and a speed of 0.175 + 0.5 * 0.275 =
        // 0.3125.
        double nearness = 1.0 - Math.min(1.0, distance / MAX_RANGE);
        double speed = MIN_PULL_SPEED + nearness * (MAX_PULL_SPEED - MIN_PULL_SPEED);
        // Capping at the remaining distance stops a single tick from carrying the cube past the
        // hold point.
        speed = Math.min(speed, distance);
        // The velocity is replaced, not added to, so any earlier motion of the cube is discarded.
        cube.func_213317_d(toHold.func_186678_a(speed / distance));
        cube.field_70160_al = true;
        wake(cube);
        return false;
    }

    /** Lets PortalMod Continued physically carry the cube. */
    public static boolean grab(PlayerEntity player, Entity cube)
    {
        return PortalModCarryHelper.grab(cube, player);
    }

    /** Launches the cube forward out of the held position, on top of the player's own motion. */
    public static void punt(PlayerEntity player, Entity cube)
    {
        // Release comes first, so the velocity set below is given to the freed cube.
        PortalModCarryHelper.release(cube);
        Vector3d look = player.func_70040_Z();
        cube.func_213317_d(look.func_186678_a(PUNT_SPEED).func_178787_e(player.func_213322_ci()));
        cube.field_70160_al = true;
        // Give the punted cube a random tumble.
        CubeRigidBody body = CubePhysics.bodyOf(cube, true);
        if (body != null)
        {
            body.addSpin(randomSpin());
        }
    }

    /** Releases the carried cube, leaving it with the player's velocity. */
    public static void drop(PlayerEntity player, Entity cube)
    {
        PortalModCarryHelper.release(cube);
        cube.func_213317_d(player.func_213322_ci());
        cube.field_70160_al = true;
        wake(cube);
    }

    /** Whether the cube can still be carried and is within range and sight of the player. */
    public static boolean canKeepPulling(PlayerEntity player, Entity cube)
    {
        // Unlike findTarget, this does not check the aim cone. Looking away keeps the pull going
        // while the cube stays in range and sight.
        if (!PortalModCarryHelper.canCarry(cube))
        {
            return false;
        }
        Vector3d eye = player.func_174824_e(1.0f);
        return eye.func_72438_d(centreOf(cube)) <= MAX_RANGE && hasLineOfSight(player, eye, cube);
    }

    private static Vector3d holdPoint(PlayerEntity player)
    {
        Vector3d eye = player.func_174824_e(1.0f);
        return eye.func_178787_e(player.func_70040_Z().func_186678_a(HOLD_DISTANCE));
    }

    private static Vector3d centreOf(Entity cube)
    {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(cube);
        return CubePhysics.centreOf(cube, direction);
    }

    /** True when no solid block sits between the eye and the cube's centre. */
    public static boolean hasLineOfSight(PlayerEntity player, Vector3d eye, Entity cube)
    {
        RayTraceContext context = new RayTraceContext(eye, centreOf(cube),
                RayTraceContext.BlockMode.COLLIDER, RayTraceContext.FluidMode.NONE, player);
        BlockRayTraceResult hit = player.field_70170_p.func_217299_a(context);
        return hit.func_216346_c() == RayTraceResult.Type.MISS;
    }

    /** A spin about a random axis, with a magnitude between half and all of {@link #PUNT_SPIN}. */
    private static Vector3d randomSpin()
    {
        Vector3d axis;
        double lengthSqr;
        do
        {
            // Rejection sampling: only points inside the unit ball are kept, which makes the axis
            // direction uniform. Near-zero points are dropped so the normalising division stays
            // finite.
            axis = new Vector3d(RANDOM.nextDouble() * 2.0 - 1.0, RANDOM.nextDouble() * 2.0 - 1.0, RANDOM.nextDouble() * 2.0 - 1.0);
            lengthSqr = axis.func_189985_c();
        }
        while (lengthSqr < 1.0e-6 || lengthSqr > 1.0);
        // The magnitude lies in [0.275, 0.55).
        double magnitude = PUNT_SPIN * (0.5 + RANDOM.nextDouble() * 0.5);
        return axis.func_186678_a(magnitude / Math.sqrt(lengthSqr));
    }

    /** Wakes the cube's physics body, if it has one. */
    private static void wake(Entity cube)
    {
        CubeRigidBody body = CubePhysics.bodyOf(cube, false);
        if (body != null)
        {
            body.wake();
        }
    }
}
