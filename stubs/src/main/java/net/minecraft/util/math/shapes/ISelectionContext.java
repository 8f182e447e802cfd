// Stand-in for Minecraft's net.minecraft.util.math.shapes.ISelectionContext: only what GravityMod calls.
package net.minecraft.util.math.shapes;

import net.minecraft.entity.Entity;

/** Who is asking for a collision shape; the stand-in shapes do not depend on it. */
public interface ISelectionContext {
    /** forEntity. */
    static ISelectionContext func_216374_a(Entity entity) {
        return new ISelectionContext() {
        };
    }
}
