/*
 * Checks how GravityKnockbackHelper turns an attacker's facing or a world displacement into the
 * ratios passed to the entity knockback call, and which world direction it stashes on the victim
 * for that call. Victim implements IGravityKnockbackHolder and records the ratios and the stash at
 * the moment knockback runs, so each test can compare what was visible during the call with what
 * remains afterwards. Gravity is set with TestMod.withGravity on fresh pigs; the install hook runs
 * once before any test.
 */
package uk.co.fenvevio.gravitymod.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static uk.co.fenvevio.gravitymod.TestMod.withGravity;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.WEST;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.passive.PigEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.TestMod;

/** GravityKnockbackHelper: which ratios reach vanilla knockback and which world direction is stashed for it. */
class KnockbackRulesTest {
    /**
     * JUnit's default per-method lifecycle builds a new test instance for each test, so every test
     * gets its own world.
     */
    private final ServerWorld world = new ServerWorld();

    @BeforeAll
    static void install() {
        TestMod.install();
    }

    /** A victim that records the knockback call and the direction stashed on it at that moment. */
    static class Victim extends PigEntity implements IGravityKnockbackHolder {
        /**
         * Written and read only through the holder interface; null means no direction is stashed.
         */
        Vector3d stash;
        /**
         * Copied from stash when knockback runs, so a test can see what was stashed during the
         * call even after the helper has cleared it.
         */
        Vector3d stashDuringKnockback;
        /**
         * Knockback arguments in call order: strength, x, z. The float strength is widened to
         * double, which is why the expected arrays write 0.4F.
         */
        double[] ratios;
        /**
         * When set, the knockback call throws after recording, so a test can check the stash is
         * still cleared on the failure path.
         */
        boolean fail;

        Victim(ServerWorld world) {
            super(EntityType.PIG, world);
        }

        @Override
        public Vector3d gravitymod$getKnockbackDirection() {
            return this.stash;
        }

        @Override
        public void gravitymod$setKnockbackDirection(Vector3d direction) {
            this.stash = direction;
        }

        /**
         * The knockback entry point the helper invokes. It records first and throws second, so the
         * assertions can read both values even on a failing call.
         */
        @Override
        public void func_233627_a_(float strength, double x, double z) {
            this.stashDuringKnockback = this.stash;
            this.ratios = new double[]{strength, x, z};
            if (this.fail) {
                throw new IllegalStateException("knockback failed");
            }
        }
    }

    @Test
    void attackerFacingIsCarriedIntoTheAttackersGravityAxis() {
        PigEntity attacker = withGravity(EntityType.PIG.func_200721_a(this.world), DOWN);
        Victim victim = withGravity(new Victim(this.world), WEST);
        // A DOWN attacker's frame is the world frame, so the facing (0.6, 0.8) should reach
        // knockback untouched.
        GravityKnockbackHelper.fromAttackerFacing(attacker, victim, 0.4F, 0.6, 0.8);
        assertArrayEquals(new double[]{0.4F, 0.6, 0.8}, victim.ratios, 1e-9, "DOWN attacker: vanilla call");
        assertNull(victim.stashDuringKnockback, "DOWN attacker: nothing stashed");

        // NORTH maps relative (x, y, z) to world (x, -z, y): facing (0.6, 0, 0.8) points (0.6, -0.8, 0).
        withGravity(attacker, NORTH);
        GravityKnockbackHelper.fromAttackerFacing(attacker, victim, 0.4F, 0.6, 0.8);
        // After the mapping, the world horizontal part of (0.6, -0.8, 0.0) is x 0.6 and z 0.0, and
        // those are the ratios passed on; the vertical -0.8 survives only in the stash.
        assertArrayEquals(new double[]{0.4F, 0.6, 0.0}, victim.ratios, 1e-9);
        assertEquals(new Vector3d(0.6, -0.8, 0.0), victim.stashDuringKnockback);
        assertNull(victim.stash, "cleared after the call");
    }

    @Test
    void worldDisplacementIsStashedOnlyForTurnedVictimsAndAlwaysCleared() {
        Vector3d displacement = new Vector3d(0.0, 2.0, 1.0);
        Victim turned = withGravity(new Victim(this.world), WEST);
        GravityKnockbackHelper.fromWorldDisplacement(turned, displacement, 0.5F, 0.3, -0.2);
        // assertSame requires the very instance passed in, not an equal copy.
        assertSame(displacement, turned.stashDuringKnockback);
        assertArrayEquals(new double[]{0.5F, 0.3, -0.2}, turned.ratios, 1e-9, "ratios pass through unchanged");
        assertNull(turned.stash);

        // Same displacement and ratios, but the victim keeps default gravity.
        Victim upright = withGravity(new Victim(this.world), DOWN);
        GravityKnockbackHelper.fromWorldDisplacement(upright, displacement, 0.5F, 0.3, -0.2);
        assertNull(upright.stashDuringKnockback, "DOWN victims get plain vanilla knockback");

        // Reuses the turned victim, whose stash the first call left null, so the null check below
        // reflects only the throwing call.
        turned.fail = true;
        assertThrows(IllegalStateException.class,
                () -> GravityKnockbackHelper.fromWorldDisplacement(turned, displacement, 0.5F, 0.3, -0.2));
        assertNull(turned.stash, "a throwing knockback still clears the stash");
    }
}
