package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.GravityMod;
import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Diagnostic trace of a non-DOWN-gravity player's world and relative velocity. Logs every tick while flying and for
 * 60 ticks after flight ends, marking the ticks where flight starts or ends.
 */
@Mixin(PlayerEntity.class)
public abstract class DebugFlightTraceMixin {
    /** Disable with -Dupanddown.tracevelocity=false on a JVM-option run. On by default. */
    @Unique private static final boolean GRAVITYMOD$TRACE = !"false".equalsIgnoreCase(System.getProperty("upanddown.tracevelocity", "true"));
    /**
     * Reset to 60 on every flying tick and counted down on each logged tick after flight ends.
     */
    @Unique private int gravitymod$traceTicksLeft = 0;
    @Unique private boolean gravitymod$traceWasFlying = false;
    // Last tick's relative horizontal speed, for the per-tick ratio readout.
    @Unique private double gravitymod$tracePreviousRelHorizontal = 0.0D;

    @Inject(method = "tick", at = @At("RETURN"))
    private void gravitymod$traceFlightMomentum(CallbackInfo ci) {
        // Read once when the class loads, so the property only takes effect if set at JVM start.
        if (!GRAVITYMOD$TRACE) {
            return;
        }
        PlayerEntity player = (PlayerEntity)(Object)this;
        EnumGravityDirection dir = GravityPhysicsHelper.getDirection(player);
        if (dir == EnumGravityDirection.DOWN) {
            return; // only traced for non-default gravity
        }
        // Log continuously while flying, then for a limited number of ticks afterwards
        boolean isFlying = player.field_71075_bZ.field_75100_b;
        String marker = "";
        if (isFlying) {
            gravitymod$traceTicksLeft = 60;
            if (!gravitymod$traceWasFlying) {
                marker = " <<< FLIGHT STARTED";
            }
        } else if (gravitymod$traceWasFlying) {
            marker = " <<< FLIGHT ENDED";
        }
        // Updated before the early return below, so the flight-ended marker appears on exactly one
        // tick.
        gravitymod$traceWasFlying = isFlying;
        if (!isFlying) {
            // After 60 logged ticks on the ground, nothing more is logged until flight starts
            // again.
            if (gravitymod$traceTicksLeft <= 0) {
                return;
            }
            gravitymod$traceTicksLeft--;
        }

        Vector3d world = player.func_213322_ci();
        Vector3d rel = dir.inverseAdjustVec(world);
        double relHoriz = Math.sqrt(rel.field_72450_a * rel.field_72450_a + rel.field_72449_c * rel.field_72449_c);
        // NaN when the previous speed was near zero, to avoid dividing by it. For example, 0.20
        // after 0.25 gives 0.8. The previous speed only updates on logged ticks.
        double ratio = gravitymod$tracePreviousRelHorizontal > 1.0E-5D ? relHoriz / gravitymod$tracePreviousRelHorizontal : Double.NaN;
        gravitymod$tracePreviousRelHorizontal = relHoriz;
        GravityMod.LOGGER.info(String.format(
            "[UpAndDown flight trace] %s grav=%s flying=%-5s onGround=%-5s hColl=%-5s vColl=%-5s world=(%+.4f,%+.4f,%+.4f) rel=(%+.4f,%+.4f,%+.4f) relHoriz=%.5f ratio=%.4f%s",
            player.field_70170_p.field_72995_K ? "CLIENT" : "SERVER", dir, isFlying, player.func_233570_aj_(),
            player.field_70123_F, player.field_70124_G,
            world.field_72450_a, world.field_72448_b, world.field_72449_c,
            rel.field_72450_a, rel.field_72448_b, rel.field_72449_c,
            relHoriz, ratio, marker));
    }
}
