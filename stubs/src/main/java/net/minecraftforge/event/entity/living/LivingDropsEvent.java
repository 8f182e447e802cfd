// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDropsEvent: only what GravityMod calls.
package net.minecraftforge.event.entity.living;

import java.util.Collection;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.util.DamageSource;
import net.minecraftforge.eventbus.api.Cancelable;

/** Fired when a dead living entity's drops are made, before they join the world; cancelling drops nothing. */
@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, int lootingLevel,
            boolean recentlyHit) {
        super(entity);
        this.drops = drops;
    }

    /** The drops, which listeners may change. */
    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
