/*
 * Lets an object get and set a backed-off move delta and be given a portal-transformed one.
 */
package uk.co.fenvevio.gravitymod.util;

import net.minecraft.util.math.vector.Vector3d;

public interface IGravityBackedOffMoveHolder {

    Vector3d gravitymod$getBackedOffMoveDelta();

    void gravitymod$setBackedOffMoveDelta(Vector3d backedOffMoveDelta);

    void gravitymod$setPortalTransformedMoveDelta(Vector3d newMoveDelta);
}
