// Stand-in for Minecraft's net.minecraft.entity.item.BoatEntity: only what GravityMod calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

/** A boat that entities can ride; it never floats or sinks here. */
public class BoatEntity extends Entity {
    public BoatEntity(EntityType<? extends BoatEntity> type, World world) {
        super(type, world);
    }

    /** Whether the boat is under water: never, as no water is simulated. */
    public boolean func_204231_K() {
        return false;
    }
}
