// Stand-in for Minecraft's net.minecraft.entity.player.PlayerAbilities: only what GravityMod calls.
package net.minecraft.entity.player;

/** A player's abilities as plain fields. */
public class PlayerAbilities {
    /** Flying. */
    public boolean field_75100_b;
    /** Creative mode. */
    public boolean field_75098_d;
    private float flySpeed = 0.05F;

    public float func_75093_a() {
        return this.flySpeed;
    }
}
