// Stand-in for Minecraft's net.minecraft.entity.player.PlayerEntity: only what GravityMod calls.
package net.minecraft.entity.player;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

/** A player: a name, an inventory and abilities. */
public abstract class PlayerEntity extends LivingEntity {
    public final PlayerInventory field_71071_by = new PlayerInventory(this);
    public final PlayerAbilities field_71075_bZ = new PlayerAbilities();
    /** The container (menu) the player has open, if any. */
    public Container field_71070_bA;
    private final String name;

    protected PlayerEntity(World world, String name) {
        super(EntityType.PLAYER, world);
        this.name = name;
    }

    @Override
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(this.name);
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    /** Whether the player keeps to the ground's edge: while sneaking. */
    protected boolean func_226565_dV_() {
        return this.func_225608_bj_();
    }
}
