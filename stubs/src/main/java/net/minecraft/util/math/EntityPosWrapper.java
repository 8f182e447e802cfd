// Stand-in for Minecraft's net.minecraft.util.math.EntityPosWrapper: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;

/** A look target that follows an entity, at its feet or at its eyes. */
public class EntityPosWrapper {
    private final Entity field_220611_a;
    private final boolean field_233894_b_;

    public EntityPosWrapper(Entity entity, boolean eyeHeight) {
        this.field_220611_a = entity;
        this.field_233894_b_ = eyeHeight;
    }
}
