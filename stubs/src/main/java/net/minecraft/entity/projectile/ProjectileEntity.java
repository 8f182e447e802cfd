// Stand-in for Minecraft's net.minecraft.entity.projectile.ProjectileEntity: only what GravityMod calls.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A projectile: launched along a direction, then moved by its motion like any entity. */
public abstract class ProjectileEntity extends Entity {
    protected ProjectileEntity(EntityType<? extends ProjectileEntity> type, World world) {
        super(type, world);
    }

    /** Launches along ({@code x}, {@code y}, {@code z}) at {@code velocity}; the spread is not modelled. */
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-7D) {
            return;
        }
        Vector3d motion = new Vector3d(x / length * velocity, y / length * velocity, z / length * velocity);
        this.func_213317_d(motion);
        double horizontal = Math.sqrt(motion.field_72450_a * motion.field_72450_a + motion.field_72449_c * motion.field_72449_c);
        this.field_70177_z = (float) Math.toDegrees(Math.atan2(motion.field_72450_a, motion.field_72449_c));
        this.field_70125_A = (float) Math.toDegrees(Math.atan2(motion.field_72448_b, horizontal));
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
    }
}
