// Stand-in for the Portal Mod's net.portalmod.common.sorted.faithplate.Flingable: only what GravityMod calls.
package net.portalmod.common.sorted.faithplate;

/** An entity a faith plate can fling. */
public interface Flingable {
    /** Whether a faith plate is flinging the entity right now. */
    boolean isFlinging();
}
