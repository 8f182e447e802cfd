/*
 * Moves a newly built throwable or arrow whose shooter has non-DOWN gravity so that it starts just
 * below the shooter's gravity-relative eye position. Shooters under DOWN gravity keep the vanilla
 * spawn point.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.entity.projectile.ThrowableEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * When a living entity under non-standard gravity fires a throwable or an arrow,
 * spawn it a small step below the shooter's relative eye position, measured
 * along gravity's "up".
 */
@Mixin({ThrowableEntity.class, AbstractArrowEntity.class})
public abstract class ProjectileSpawnMixin {

    // Injecting at RETURN means the constructor has already placed the entity, so setting the
    // position here overrides that placement.
    @Inject(method = "<init>(Lnet/minecraft/entity/EntityType;Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/world/World;)V",
            at = @At("RETURN"))
    private void gravitymod$spawnAtRelativeEye(EntityType<?> type,
            LivingEntity shooter,
            World world,
            CallbackInfo ci) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(shooter);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        // adjustVec turns the relative offset (0, 0.1, 0) into world space. If it gave (0, -0.1,
        // 0), subtracting it would put the spawn 0.1 above the eye in world terms, which is below
        // the eye relative to that gravity.
        Vector3d spawn = GravityPhysicsHelper.getRelativeEyePosition(shooter)
                .func_178788_d(direction.adjustVec(new Vector3d(0, 0.1, 0)));
        ((Entity) (Object) this).func_70107_b(spawn.field_72450_a, spawn.field_72448_b, spawn.field_72449_c);
    }
}
