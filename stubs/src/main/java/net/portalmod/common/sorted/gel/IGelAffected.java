// Stand-in for the Portal Mod's net.portalmod.common.sorted.gel.IGelAffected: only what GravityMod calls.
package net.portalmod.common.sorted.gel;

import net.minecraft.util.math.vector.Vector3d;

/** The gel state the Portal Mod keeps on an entity. */
public interface IGelAffected {
    /** Ticks left of the propulsion gel's speed boost. */
    int getPropulsionTicks();

    boolean getBounced();

    boolean getHorizontalBounced();

    void setHorizontalBounced(boolean horizontalBounced);

    /** The entity's motion in the previous tick. */
    Vector3d getLastDeltaMovement();
}
