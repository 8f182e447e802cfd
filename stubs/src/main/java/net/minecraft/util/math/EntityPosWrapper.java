// Stand-in for Minecraft's net.minecraft.util.math.EntityPosWrapper: only what GravityMod calls.
package net.minecraft.util.math;

/** A look target that follows an entity, at its feet or at its eyes. */
public class EntityPosWrapper {
}
