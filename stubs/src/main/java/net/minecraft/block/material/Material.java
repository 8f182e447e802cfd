// Stand-in for Minecraft's net.minecraft.block.material.Material: only what GravityMod calls.
package net.minecraft.block.material;

public final class Material {
    /** AIR. */
    public static final Material field_151579_a = new Material(false, false, false);
    /** WATER. */
    public static final Material field_151586_h = new Material(true, false, false);
    /** LAVA. */
    public static final Material field_151587_i = new Material(true, false, false);
    /** ROCK. */
    public static final Material field_151576_e = new Material(false, true, true);
    /** IRON. */
    public static final Material field_151573_f = new Material(false, true, true);
    /** PLANTS. */
    public static final Material field_151585_k = new Material(false, false, false);
    /** CACTUS. */
    public static final Material field_151570_A = new Material(false, true, true);

    private final boolean solid;

    /**
     * The liquid and blocksMovement arguments are ignored here, whereas the game's Material keeps
     * both flags and exposes them.
     */
    public Material(boolean liquid, boolean solid, boolean blocksMovement) {
        this.solid = solid;
    }

    /** isSolid. */
    public boolean func_76220_a() {
        return this.solid;
    }
}
