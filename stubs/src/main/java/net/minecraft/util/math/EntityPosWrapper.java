// Stand-in for Minecraft's net.minecraft.util.math.EntityPosWrapper: only what GravityMod calls.
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/** A look target that follows an entity, at its feet or at its eyes. */
public class EntityPosWrapper {
    private final Entity field_220611_a;
    private final boolean field_233894_b_;

    public EntityPosWrapper(Entity entity, boolean eyeHeight) {
        this.field_220611_a = entity;
        this.field_233894_b_ = eyeHeight;
    }

    /** currentPosition (the mixin target). */
    public Vector3d func_225634_a_() {
        Vector3d position = this.field_220611_a.func_213303_ch();
        return this.field_233894_b_ ? position.func_72441_c(0.0D, this.field_220611_a.func_70047_e(), 0.0D) : position;
    }
}
