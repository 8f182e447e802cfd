// Stand-in for Minecraft's net.minecraft.item.Item: only what GravityMod calls.
package net.minecraft.item;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraft.client.renderer.tileentity.ItemStackTileEntityRenderer;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.world.World;

public class Item {
    private final ItemGroup group;
    private final Supplier<Callable<ItemStackTileEntityRenderer>> ister;
    private ItemStackTileEntityRenderer renderer;

    public Item(Properties properties) {
        this.group = properties.group;
        this.ister = properties.ister;
    }

    /** onItemRightClick: passes by default. */
    public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, Hand hand) {
        return ActionResult.func_226250_c_(player.func_184586_b(hand));
    }

    /** itemInteractionForEntity: passes by default. */
    public ActionResultType func_111207_a(ItemStack stack, PlayerEntity player, LivingEntity target, Hand hand) {
        return ActionResultType.PASS;
    }

    /**
     * Forge: the special item renderer given with {@code setISTER}, made on first request (only the
     * client asks); null when none was given.
     */
    public final ItemStackTileEntityRenderer getItemStackTileEntityRenderer() {
        if (this.renderer == null && this.ister != null) {
            try {
                this.renderer = this.ister.get().call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return this.renderer;
    }

    public static class Properties {
        private ItemGroup group;
        private Supplier<Callable<ItemStackTileEntityRenderer>> ister;

        /** group. */
        public Properties func_200916_a(ItemGroup group) {
            this.group = group;
            return this;
        }

        /** maxStackSize. */
        public Properties func_200917_a(int maxStackSize) {
            return this;
        }

        /** Forge: the item's special renderer, as a client-only supplier. */
        public Properties setISTER(Supplier<Callable<ItemStackTileEntityRenderer>> ister) {
            this.ister = ister;
            return this;
        }
    }
}
