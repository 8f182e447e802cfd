// Stand-in for the Portal Mod's net.portalmod.common.entities.TestElementEntity: only what GravityMod calls.
package net.portalmod.common.entities;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;
import net.portalmod.common.sorted.cube.Cube;

/** A Portal Mod test element (cube, turret, ...) that a player can pick up and carry. */
public abstract class TestElementEntity extends LivingEntity {

    protected TestElementEntity(EntityType<? extends TestElementEntity> type, World world) {
        super(type, world);
    }

    /** Whether the entity is a test element that can be picked up now: a fizzling cube cannot. */
    public static boolean isHoldable(Entity entity) {
        if (!(entity instanceof TestElementEntity)) {
            return false;
        }
        return !(entity instanceof Cube) || !((Cube) entity).isFizzling();
    }
}
