package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Projectile behavior under gravity:
 * - ticking the capability
 * - launching along the shooter's facing relative to gravity
 */
@Mixin(ProjectileEntity.class)
public abstract class ProjectileEntityMixin {

    /**
     * Launches along the given direction with the given velocity and inaccuracy. It is called
     * below with a world-space direction.
     */
    @Shadow
    public abstract void func_70186_c(double x, double y, double z, float velocity, float inaccuracy);

    /**
     * Entities without the capability are skipped. Ticking at HEAD updates gravity state before
     * this tick's own logic.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void gravitymod$tickGravityCapability(CallbackInfo ci) {
        GravityAPI.getCapability((Entity) (Object) this).ifPresent(IGravityCapability::tick);
    }

    /**
     * When the shooter is not under normal downward gravity, aim the projectile along its
     * facing in relative space and spawn it just below the shooter's relative eye position,
     * then add the shooter's motion (ignoring vertical motion while on the ground).
     */
    @Inject(method = "shootFromRotation", at = @At("HEAD"), cancellable = true)
    private void gravitymod$shootRelativeToGravity(Entity shooter,
            float xRot,
            float yRot,
            float roll,
            float velocity,
            float inaccuracy,
            CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(shooter);
        // Normal gravity leaves the vanilla shootFromRotation in charge.
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        ProjectileEntity self = (ProjectileEntity) (Object) this;

        // Spawn the projectile a small step below the relative eye position (against
        // gravity's "up").
        double[] relativeUp = direction.adjustXYZValues(0, 1, 0);
        Vector3d eye = GravityPhysicsHelper.getRelativeEyePosition(shooter);
        // For example, if relativeUp is (1, 0, 0), the projectile starts at eye.x - 0.1 with y and
        // z equal to the eye's.
        self.func_70107_b(
                eye.field_72450_a - relativeUp[0] * 0.1,
                eye.field_72448_b - relativeUp[1] * 0.1,
                eye.field_72449_c - relativeUp[2] * 0.1);

        // Facing vector from the shooter's rotation, in gravity-relative space.
        float dirX = -MathHelper.func_76126_a(yRot * ((float) Math.PI / 180F)) * MathHelper.func_76134_b(xRot * ((float) Math.PI / 180F));
        // Pitch and roll together set the vertical part. With xRot -90 and roll 0, dirY is 1 and
        // dirX and dirZ are 0, so the shot goes straight along relative up.
        float dirY = -MathHelper.func_76126_a((xRot + roll) * ((float) Math.PI / 180F));
        float dirZ = MathHelper.func_76134_b(yRot * ((float) Math.PI / 180F)) * MathHelper.func_76134_b(xRot * ((float) Math.PI / 180F));

        // The facing is built in relative space and must be turned into world space before it is
        // launched.
        Vector3d worldDir = direction.adjustVec(new Vector3d(dirX, dirY, dirZ));
        func_70186_c(worldDir.field_72450_a, worldDir.field_72448_b, worldDir.field_72449_c, velocity, inaccuracy);

        Vector3d shooterMotion = direction.inverseAdjustVec(shooter.func_213322_ci());
        // Shooter motion is added on top of the launched velocity. While the shooter is on the
        // ground, its motion along gravity (relative Y) is dropped.
        self.func_213317_d(self.func_213322_ci().func_178787_e(direction.adjustVec(new Vector3d(
                shooterMotion.field_72450_a,
                shooter.func_233570_aj_() ? 0.0D : shooterMotion.field_72448_b,
                shooterMotion.field_72449_c))));
        // Cancelling skips the vanilla body, so the position and velocity set here are kept.
        ci.cancel();
    }
}
