// Stand-in for Minecraft's net.minecraft.entity.projectile.ProjectileEntity: only what GravityMod calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

/** A projectile: launched along a direction, then moved by its motion like any entity. */
public abstract class ProjectileEntity extends Entity {
    protected ProjectileEntity(EntityType<? extends ProjectileEntity> type, World world) {
        super(type, world);
    }
}
