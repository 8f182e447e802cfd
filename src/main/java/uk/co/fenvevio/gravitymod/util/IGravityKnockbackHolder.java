/*
 * Lets an object store and read back a knockback direction vector.
 */
package uk.co.fenvevio.gravitymod.util;

import net.minecraft.util.math.vector.Vector3d;

public interface IGravityKnockbackHolder {

    Vector3d gravitymod$getKnockbackDirection();

    void gravitymod$setKnockbackDirection(Vector3d direction);
}
