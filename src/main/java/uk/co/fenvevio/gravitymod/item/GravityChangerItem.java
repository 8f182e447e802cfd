package uk.co.fenvevio.gravitymod.item;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

/**
 * Gravity direction setter. Sets the user's gravity, or for AoE variants the gravity of every living
 * entity within {@link #AOE_RADIUS} blocks, through {@link GravityAPI}.
 */
public class GravityChangerItem extends Item {

	/**
	 * This is the half-width of an axis-aligned box, so the area is 5x5x5 and its corners reach
	 * about 4.33 blocks from the player.
	 */
	private static final double AOE_RADIUS = 2.5D;
	private final EnumGravityDirection direction;
	private final boolean aoe;

	public GravityChangerItem(EnumGravityDirection direction, boolean aoe, Item.Properties properties) {
		super(properties);
		this.direction = direction;
		this.aoe = aoe;
	}

	@Nonnull
	@Override
	public ActionResult<ItemStack> func_77659_a(World world, PlayerEntity player, @Nonnull Hand hand) {
		ItemStack stack = player.func_184586_b(hand);
		// Gravity is changed only on the server. The client just reports the side-dependent
		// result.
		if (!world.field_72995_K) {
			if (this.aoe) {
				// AoE mode: affect every living entity within AOE_RADIUS.
				applyAoe(world, player);
			} else {
				GravityAPI.setDirection(player, this.direction, true);
			}
		}
		return ActionResult.func_233538_a_(stack, world.field_72995_K);
	}

	@Nonnull
	@Override
	public ActionResultType func_111207_a(@Nonnull ItemStack stack, PlayerEntity player, @Nonnull LivingEntity target, @Nonnull Hand hand) {
		// AoE items apply around the player. Single-target items change the clicked entity's gravity,
		// but only while the player is sneaking.
		if (this.aoe) {
			if (!player.field_70170_p.field_72995_K) {
				applyAoe(player.field_70170_p, player);
			}
			return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
		}
		// Returning PASS when not sneaking leaves the click free for normal entity interaction.
		if (!player.func_225608_bj_()) {
			return ActionResultType.PASS;
		}
		if (!player.field_70170_p.field_72995_K) {
			GravityAPI.setDirection(target, this.direction, true);
		}
		return ActionResultType.func_233537_a_(player.field_70170_p.field_72995_K);
	}

	private void applyAoe(World world, PlayerEntity player) {
		AxisAlignedBB area = new AxisAlignedBB(
				player.func_226277_ct_() - AOE_RADIUS, player.func_226278_cu_() - AOE_RADIUS, player.func_226281_cx_() - AOE_RADIUS,
				player.func_226277_ct_() + AOE_RADIUS, player.func_226278_cu_() + AOE_RADIUS, player.func_226281_cx_() + AOE_RADIUS
		);
		// The box is centred on the player, who is a LivingEntity, so the user's own gravity is
		// changed as well.
		List<LivingEntity> targets = world.func_217357_a(LivingEntity.class, area);
		for (LivingEntity target : targets) {
			GravityAPI.setDirection(target, this.direction, true);
		}
	}
}
