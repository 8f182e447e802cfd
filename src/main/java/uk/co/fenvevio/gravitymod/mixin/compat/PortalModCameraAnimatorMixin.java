package uk.co.fenvevio.gravitymod.mixin.compat;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Pseudo lets the target class be absent from the compile classpath, and remap is off because the
 * target's names are not Minecraft's.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.CameraAnimator", remap = false)
public abstract class PortalModCameraAnimatorMixin {

    /**
     * Replaces the first {@code normalizeAngle} call in {@code startPitchAnimation}, {@code startYawAnimation} and
     * {@code startRollAnimation}. Both angles are wrapped onto {@code [0, 360)} and the returned start angle is placed
     * within 180 degrees of the normalised end angle, so the animation takes the shortest arc.
     */
    @Redirect(
            method = {"startPitchAnimation", "startYawAnimation", "startRollAnimation"},
            at = @At(value = "INVOKE", ordinal = 0, target = "Lnet/portalmod/common/sorted/portal/CameraAnimator;normalizeAngle(F)F")
    )
    @Dynamic("PortalMod: CameraAnimator#start{Pitch,Yaw,Roll}Animation")
    private float gravitymod$shortestArcStart(float value, float start, float end) {
        float normalisedStart = gravitymod$normalize(value);
        float normalisedEnd = gravitymod$normalize(end);
        // Example: a start of 350 and an end of 10 give a delta of 340, which wraps to -20.
        float delta = normalisedStart - normalisedEnd;
        if (delta > 180.0F) {
            delta -= 360.0F;
        }
        else if (delta < -180.0F) {
            delta += 360.0F;
        }
        // With those numbers the result is -10, so the start can fall outside [0, 360) while
        // staying within 180 degrees of the end.
        return normalisedEnd + delta;
    }

    private static float gravitymod$normalize(float angle) {
        // Java's % keeps the dividend's sign, so -90 stays -90 here and is shifted to 270.
        angle %= 360.0F;
        return angle < 0.0F ? angle + 360.0F : angle;
    }
}
