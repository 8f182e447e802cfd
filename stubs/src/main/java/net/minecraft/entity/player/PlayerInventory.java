// Stand-in for Minecraft's net.minecraft.entity.player.PlayerInventory: only what GravityMod calls.
package net.minecraft.entity.player;

/** A player's inventory; held items live on the player ({@code func_184586_b}). */
public class PlayerInventory {
    /** The owner. */
    public final PlayerEntity field_70458_d;

    public PlayerInventory(PlayerEntity player) {
        this.field_70458_d = player;
    }
}
