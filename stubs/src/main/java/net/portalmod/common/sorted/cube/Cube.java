// Stand-in for the Portal Mod's net.portalmod.common.sorted.cube.Cube: only what GravityMod calls.
package net.portalmod.common.sorted.cube;

import net.minecraft.entity.EntityType;
import net.minecraft.world.World;
import net.portalmod.common.entities.TestElementEntity;

/** The Portal Mod's puzzle cube: a test element that can be carried and that fizzles away. */
public class Cube extends TestElementEntity {
    /** The cube's entity type; its factory makes the client copy of a cube the server spawns. */
    public static final EntityType<Cube> TYPE =
            new EntityType<>(Cube::new, "portalmod:cube", 0.625F, 0.625F);

    private boolean fizzling;

    public Cube(EntityType<? extends Cube> type, World world) {
        super(type, world);
    }

    public Cube(World world) {
        this(TYPE, world);
    }

    /** Other entities collide with a cube (GravityMod's cube mixin hooks this method). */
    @Override
    public boolean func_241845_aY() {
        return true;
    }

    /** Whether the cube is being dissolved by an emancipation grill. */
    public boolean isFizzling() {
        return fizzling;
    }
}
