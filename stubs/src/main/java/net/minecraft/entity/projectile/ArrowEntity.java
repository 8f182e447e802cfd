// Stand-in for Minecraft's net.minecraft.entity.projectile.ArrowEntity: only what GravityMod calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

/** A plain arrow for the host: made by {@link EntityType#ARROW}. */
public class ArrowEntity extends AbstractArrowEntity {
    public ArrowEntity(EntityType<? extends ArrowEntity> type, World world) {
        super(type, world);
    }

    public ArrowEntity(World world, LivingEntity shooter) {
        super(EntityType.ARROW, shooter, world);
    }
}
