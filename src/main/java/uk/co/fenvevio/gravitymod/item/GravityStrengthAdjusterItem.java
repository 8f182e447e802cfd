package uk.co.fenvevio.gravitymod.item;

import javax.annotation.Nonnull;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import uk.co.fenvevio.gravitymod.client.GravityStrengthAdjusterScreen;

/**
 * Opens the gravity strength adjuster screen. The strength itself is set by the screen through
 * {@link uk.co.fenvevio.gravitymod.network.GravityStrengthPacket}, which the server accepts only
 * while this item is held.
 */
public class GravityStrengthAdjusterItem extends Item {

	public GravityStrengthAdjusterItem(Item.Properties properties) {
		super(properties);
	}

	@Nonnull
	@Override
	public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, @Nonnull Hand hand) {
		// The screen is client-only, so a dedicated server never loads its class.
		if (world.field_72995_K) {
			DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> GravityStrengthAdjusterScreen::open);
		}
		return ActionResult.func_233538_a_(player.func_184586_b(hand), world.field_72995_K);
	}
}
