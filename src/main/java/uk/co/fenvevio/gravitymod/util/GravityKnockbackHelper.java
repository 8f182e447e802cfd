package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/** Applies an already-physical attack strength/direction without scaling it by the wrong gravity axis. */
public final class GravityKnockbackHelper
{
    private GravityKnockbackHelper()
    {
    }

    /** The vanilla strength and horizontal ratios are preserved, but their horizontal direction is carried into the attacker's gravity axis. */
    public static void fromAttackerFacing(LivingEntity attacker, LivingEntity victim, float strength, double ratioX, double ratioZ)
    {
        EnumGravityDirection attackerDirection = GravityPhysicsHelper.getDirection(attacker);
        // Under default gravity the vanilla call runs unchanged.
        if (attackerDirection == EnumGravityDirection.DOWN)
        {
            victim.func_233627_a_(strength, ratioX, ratioZ);
            return;
        }
        // Rotate vanilla's world-space horizontal direction into the attacker's axis, then convert
        // that physical direction to the victim's own rotated axis.
        Vector3d world = attackerDirection.adjustVec(new Vector3d(ratioX, 0.0d, ratioZ));
        withWorldDirection(victim, world, strength, world.field_72450_a, world.field_72449_c);
    }

    /** Attacks whose natural direction is already a physical struck/blast vector keep their angle and downstream axis conversion. */
    public static void fromWorldDisplacement(LivingEntity victim, Vector3d worldDisplacement, float strength, double ratioX, double ratioZ)
    {
        withWorldDirection(victim, worldDisplacement, strength, ratioX, ratioZ);
    }

    /** Calls vanilla's knockback application while temporarily installing a physical world direction on a victim with non-default gravity. */
    private static void withWorldDirection(LivingEntity victim, Vector3d worldDirection, float strength, double ratioX, double ratioZ)
    {
        // The direction is stashed only for victims that can hold one and whose gravity is not
        // DOWN. Victims with DOWN gravity get plain vanilla knockback.
        boolean stashed = victim instanceof IGravityKnockbackHolder
                && GravityPhysicsHelper.getDirection(victim) != EnumGravityDirection.DOWN;
        if (stashed)
        {
            ((IGravityKnockbackHolder) victim).gravitymod$setKnockbackDirection(worldDirection);
        }
        // The finally block clears the stash even if knockback throws, so a stale direction cannot
        // carry over into a later hit.
        try
        {
            victim.func_233627_a_(strength, ratioX, ratioZ);
        }
        finally
        {
            if (stashed)
            {
                ((IGravityKnockbackHolder) victim).gravitymod$setKnockbackDirection(null);
            }
        }
    }
}
