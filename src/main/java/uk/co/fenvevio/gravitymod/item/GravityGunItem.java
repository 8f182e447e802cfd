package uk.co.fenvevio.gravitymod.item;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import uk.co.fenvevio.gravitymod.util.GravityGunHelper;
import uk.co.fenvevio.gravitymod.util.PortalModCarryHelper;

/**
 * Gravity gun: while pulling, a gravity-capable entity is pulled toward the player and grabbed once it
 * is in reach. Pressing pull while carrying drops the entity; punting throws it along the look direction.
 *
 * <p>Pull state is started and stopped by {@link #onPressPull(PlayerEntity)} and
 * {@link #onReleasePull(PlayerEntity)} and advanced every server tick in {@code onPlayerTick}.
 */
@Mod.EventBusSubscriber(modid = "gravitymod")
public class GravityGunItem extends Item {

	// Players currently pulling, mapped to the id of the entity being pulled, or {@link #NO_TARGET}
	// if no target is locked yet.
	private static final Map<UUID, Integer> PULLING = new ConcurrentHashMap<>();
	/**
	 * Sentinel meaning pulling with no locked target. resolveTarget skips the id lookup for it.
	 */
	private static final int NO_TARGET = -1;

	public GravityGunItem(Item.Properties properties) {
		super(properties);
	}

	/**
	 * Drops the carried entity if there is one; otherwise starts pulling with no target locked.
	 */
	public static void onPressPull(PlayerEntity player) {
		Entity current = PortalModCarryHelper.carriedBy(player);
		if (current != null) {
			// Already holding something: PULL drops it.
			GravityGunHelper.drop(player, current);
			playSound(player, 0.7f);
			return;
		}
		// Starting a pull always clears any earlier lock, so the tick handler searches afresh.
		PULLING.put(player.func_110124_au(), NO_TARGET);
	}

	/**
	 * Stops pulling.
	 */
	public static void onReleasePull(PlayerEntity player) {
		PULLING.remove(player.func_110124_au());
	}

	/**
	 * Punts the carried entity, or if nothing is carried, the target found within 4 blocks.
	 */
	public static void onPunt(PlayerEntity player) {
		Entity held = PortalModCarryHelper.carriedBy(player);
		if (held != null) {
			GravityGunHelper.punt(player, held);
			playSound(player, 1.2f);
			return;
		}
		// Blind punt: hit a target up to 4 blocks away.
		Entity target = GravityGunHelper.findTarget(player, GravityGunHelper.PUNT_REACH);
		if (target != null) {
			GravityGunHelper.punt(player, target);
			playSound(player, 1.2f);
		}
	}

	@SubscribeEvent
	public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Removes the entry so a player who logs out does not stay in pull mode.
		PULLING.remove(event.getPlayer().func_110124_au());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs only in the END phase on the server, so pull state advances once per tick per
		// player.
		if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
			return;
		}
		PlayerEntity player = event.player;
		Integer lockedTargetId = PULLING.get(player.func_110124_au());
		if (lockedTargetId == null) {
			return;
		}
		// The carrying check also ends the pull once a grab has succeeded elsewhere.
		if (!isHolding(player) || PortalModCarryHelper.carriedBy(player) != null) {
			// Stopped holding the gun or already carrying something: stop pulling.
			PULLING.remove(player.func_110124_au());
			return;
		}
		Entity target = resolveTarget(player, lockedTargetId);
		if (target == null) {
			// Nothing pullable: stay in pull mode without a locked target.
			PULLING.put(player.func_110124_au(), NO_TARGET);
			return;
		}
		// Lock onto the resolved target, pull it, and grab it once it is in reach.
		PULLING.put(player.func_110124_au(), target.func_145782_y());
		// grab is tried only when pull returns true. The pull entry ends only when both succeed.
		if (GravityGunHelper.pull(player, target) && GravityGunHelper.grab(player, target)) {
			PULLING.remove(player.func_110124_au());
			playSound(player, 1.0f);
		}
	}

	private static Entity resolveTarget(PlayerEntity player, int lockedTargetId) {
		if (lockedTargetId != NO_TARGET) {
			// Looks the id up in the player's current world; if it is not found there, a fresh
			// search follows.
			Entity locked = player.field_70170_p.func_73045_a(lockedTargetId);
			if (locked != null && GravityGunHelper.canKeepPulling(player, locked)) {
				return locked;
			}
		}
		return GravityGunHelper.findTarget(player);
	}

	public static boolean isHolding(PlayerEntity player) {
		// Only the main hand is checked, so a gun in the offhand does not keep a pull going.
		return player.func_184614_ca().func_77973_b() instanceof GravityGunItem;
	}

	private static void playSound(PlayerEntity player, float pitch) {
		player.field_70170_p.func_184148_a(null, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_(),
				SoundEvents.field_187638_cR, SoundCategory.PLAYERS, 0.6f, pitch);
	}
}
