// Stand-in for Forge's net.minecraftforge.event.entity.living.BabyEntitySpawnEvent: only what GravityMod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.AgeableEntity;
import net.minecraft.entity.MobEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** Fired when two parents breed, before the child joins the world. */
@Cancelable
public class BabyEntitySpawnEvent extends net.minecraftforge.eventbus.api.Event {
    private final MobEntity parentA;
    private final MobEntity parentB;
    private final AgeableEntity child;

    public BabyEntitySpawnEvent(MobEntity parentA, MobEntity parentB, AgeableEntity proposedChild) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.child = proposedChild;
    }

    public MobEntity getParentA() {
        return parentA;
    }

    public MobEntity getParentB() {
        return parentB;
    }

    public AgeableEntity getChild() {
        return child;
    }
}
