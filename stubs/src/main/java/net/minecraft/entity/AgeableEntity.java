// Stand-in for Minecraft's net.minecraft.entity.AgeableEntity: only what GravityMod calls.
package net.minecraft.entity;

import net.minecraft.world.World;

/** A mob that can be a baby. */
public abstract class AgeableEntity extends MobEntity {
    private boolean child;

    protected AgeableEntity(EntityType<? extends AgeableEntity> type, World world) {
        super(type, world);
    }

    @Override
    public boolean func_70631_g_() {
        return this.child;
    }

    public void func_82227_f(boolean child) {
        this.child = child;
    }
}
