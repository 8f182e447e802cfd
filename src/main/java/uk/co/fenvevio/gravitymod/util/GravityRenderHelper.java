package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;

public final class GravityRenderHelper
{
    private GravityRenderHelper()
    {
    }

    /** One constant rotation per gravity direction. Index by {@link EnumGravityDirection#ordinal()}. */
    private static final Quaternion[] ROTATIONS = buildRotations();

    private static Quaternion[] buildRotations()
    {
        EnumGravityDirection[] directions = EnumGravityDirection.values();
        Quaternion[] rotations = new Quaternion[directions.length];
        for (int i = 0; i < directions.length; i++)
        {
            float[] degrees = directions[i].getCameraRollDegrees();
            // The three angles are applied in index order. Quaternion products do not commute, so
            // reordering changes every direction that uses more than one angle.
            Quaternion rotation = Quaternion.field_227060_a_.func_227068_g_();
            if (degrees[0] != 0.0f)
            {
                rotation.func_195890_a(Vector3f.field_229179_b_.func_229187_a_(degrees[0]));
            }
            if (degrees[1] != 0.0f)
            {
                rotation.func_195890_a(Vector3f.field_229181_d_.func_229187_a_(degrees[1]));
            }
            if (degrees[2] != 0.0f)
            {
                rotation.func_195890_a(Vector3f.field_229183_f_.func_229187_a_(degrees[2]));
            }
            rotations[i] = rotation;
        }
        return rotations;
    }

    /** Above this dot product the two frames are nearly identical and slerp falls back to linear interpolation. */
    private static final double SLERP_LINEAR_THRESHOLD = 0.9995d;

    private static IGravityCapability capabilityOf(Entity entity)
    {
        try
        {
            // An absent capability and a thrown RuntimeException both come back as null, which
            // every caller treats as identity.
            return GravityAPI.getCapability(entity).orElse(null);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /** Whether the entity is drawn in the upright world frame: no capability, or settled downward gravity. */
    public static boolean isIdentity(Entity entity, float partialTicks)
    {
        IGravityCapability gravity = capabilityOf(entity);
        // && binds tighter than ||, so this reads: no capability, or DOWN gravity with no
        // transition left.
        return gravity == null
                || gravity.getDirection() == EnumGravityDirection.DOWN && gravity.getTransitionTicks() <= 0;
    }

    /** An entity transition's start frame: the source direction's rotation plus any yaw correction ({@link EnumGravityDirection#getYawCorrection}). */
    private static Quaternion startFrame(EnumGravityDirection from, EnumGravityDirection to)
    {
        float correction = EnumGravityDirection.getYawCorrection(from, to);
        Quaternion start = ROTATIONS[from.ordinal()].func_227068_g_();
        if (correction != 0.0f)
        {
            start.func_195890_a(Vector3f.field_229181_d_.func_229187_a_(correction));
        }
        return start;
    }

    public static Quaternion getDirectionRotation(EnumGravityDirection direction)
    {
        return ROTATIONS[direction.ordinal()].func_227068_g_();
    }

    /** Returns the rotation that cancels an entity's gravity rotation. */
    public static Quaternion getInverseRotation(Entity entity, float partialTicks)
    {
        Quaternion rotation = GravityRenderHelper.getRotation(entity, partialTicks);
        // This inverts the rotation returned by getRotation.
        rotation.func_195892_e();
        return rotation;
    }

    /** Returns an entity's relative-up vector in world space. */
    public static double[] getRelativeUp(Entity entity, float partialTicks)
    {
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
        up.func_214905_a(GravityRenderHelper.getRotation(entity, partialTicks));
        return new double[]{up.func_195899_a(), up.func_195900_b(), up.func_195902_c()};
    }

    /** Applies the inverse of an entity's gravity rotation to a world-space vector. */
    public static Vector3d inverseRotate(Entity entity, Vector3d worldSpace, float partialTicks)
    {
        Vector3f vector = new Vector3f((float) worldSpace.field_72450_a, (float) worldSpace.field_72448_b, (float) worldSpace.field_72449_c);
        vector.func_214905_a(GravityRenderHelper.getInverseRotation(entity, partialTicks));
        return new Vector3d(vector.func_195899_a(), vector.func_195900_b(), vector.func_195902_c());
    }

    /**
     * The entity's current gravity rotation: the direction's constant rotation once settled, or an eased slerp
     * from the previous direction's frame while a transition is in progress. Identity without a capability.
     */
    public static Quaternion getRotation(Entity entity, float partialTicks)
    {
        IGravityCapability gravity = capabilityOf(entity);
        if (gravity == null)
        {
            return Quaternion.field_227060_a_.func_227068_g_();
        }
        float progress = getVisualOrientationProgress(gravity, partialTicks);
        EnumGravityDirection direction = gravity.getDirection();
        // Once settled, the target frame is used directly, with no slerp or yaw correction.
        if (progress >= 1.0f)
        {
            return ROTATIONS[direction.ordinal()].func_227068_g_();
        }
        Quaternion from = startFrame(gravity.getTransitionFrom(), direction);
        return slerp(from, ROTATIONS[direction.ordinal()], ease(progress));
    }

    /**
     * Fraction through a gravity-direction transition, including the partial tick. {@code 1} when settled.
     */
    public static float getProgress(Entity entity, float partialTicks)
    {
        IGravityCapability gravity = capabilityOf(entity);
        return gravity == null ? 1.0f : getVisualOrientationProgress(gravity, partialTicks);
    }

    /** Linear progress through the current transition, including the partial tick, clamped to [0, 1]. */
    private static float getVisualOrientationProgress(IGravityCapability gravity, float partialTicks)
    {
        int remaining = gravity.getTransitionTicks();
        if (remaining <= 0)
        {
            return 1.0f;
        }
        // Length of a gravity transition, in ticks.
        int total = IGravityCapability.TRANSITION_TICKS;
        float elapsed = (total - remaining) + partialTicks;
        return clamp(elapsed / total);
    }

    /** Smoothstep: zero slope at both ends. */
    private static float ease(float t)
    {
        // ease(0.5) = 0.5 and ease(0.25) = 0.15625.
        return t * t * (3.0f - 2.0f * t);
    }

    private static float clamp(float t)
    {
        return t < 0.0f ? 0.0f : t > 1.0f ? 1.0f : t;
    }

    /**
     * Shortest-arc spherical interpolation between unit quaternions, normalising the result.
     */
    private static Quaternion slerp(Quaternion a, Quaternion b, float t)
    {
        double ai = a.func_195889_a(), aj = a.func_195891_b(), ak = a.func_195893_c(), ar = a.func_195894_d();
        double bi = b.func_195889_a(), bj = b.func_195891_b(), bk = b.func_195893_c(), br = b.func_195894_d();
        double dot = ai * bi + aj * bj + ak * bk + ar * br;
        if (dot < 0.0d)
        {
            // q and -q are the same rotation; interpolate along the shorter arc.
            dot = -dot;
            bi = -bi;
            bj = -bj;
            bk = -bk;
            br = -br;
        }
        double weightA;
        double weightB;
        // When the frames are nearly parallel, sinTheta approaches zero. Linear weights avoid
        // dividing by it, and the normalisation below restores unit length.
        if (dot > SLERP_LINEAR_THRESHOLD)
        {
            weightA = 1.0d - t;
            weightB = t;
        }
        else
        {
            // Example: dot 0 gives theta = pi/2, so at t = 0.5 both weights are sin(pi/4) / 1,
            // about 0.707.
            double theta = Math.acos(dot);
            double sinTheta = Math.sin(theta);
            weightA = Math.sin((1.0d - t) * theta) / sinTheta;
            weightB = Math.sin(t * theta) / sinTheta;
        }
        double ri = ai * weightA + bi * weightB;
        double rj = aj * weightA + bj * weightB;
        double rk = ak * weightA + bk * weightB;
        double rr = ar * weightA + br * weightB;
        double norm = Math.sqrt(ri * ri + rj * rj + rk * rk + rr * rr);
        // A near-zero norm is left undivided, so the division never produces NaN.
        if (norm > 1.0e-9d)
        {
            ri /= norm;
            rj /= norm;
            rk /= norm;
            rr /= norm;
        }
        return new Quaternion((float) ri, (float) rj, (float) rk, (float) rr);
    }
}
