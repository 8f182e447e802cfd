// Stand-in for Minecraft's net.minecraft.entity.passive.PigEntity: only what GravityMod calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.AgeableEntity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

/** A plain mob for the host: made by {@link EntityType#PIG}. */
public class PigEntity extends AgeableEntity {
    public PigEntity(EntityType<? extends PigEntity> type, World world) {
        super(type, world);
    }
}
