// Stand-in for Minecraft's net.minecraft.entity.item.ItemEntity: only what GravityMod calls.
package net.minecraft.entity.item;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** A dropped item stack. */
public class ItemEntity extends Entity {
    private int pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, World world) {
        super(type, world);
    }

    /**
     * The stack is ignored here, unlike Minecraft, which stores it and adds random motion.
     */
    public ItemEntity(World world, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, world);
        this.func_70107_b(x, y, z);
    }

    public void func_174867_a(int ticks) {
        this.pickupDelay = ticks;
    }

    public void func_200216_c(UUID thrower) {
        this.thrower = thrower;
    }
}
