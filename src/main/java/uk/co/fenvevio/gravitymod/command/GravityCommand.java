/*
 * Builds the /gravity command tree and runs its four subcommands against the gravity capability
 * through GravityAPI. The get branch reads one entity's direction. The set, rotate and strength
 * branches walk a selected collection, skip entities without the capability, and report how many
 * changed and how many were skipped. Directions arrive as a single word that parseDirection turns
 * into an EnumGravityDirection, either by ordinal or by case-insensitive name, while
 * suggestDirections offers the names for tab completion. Rotation uses directionFromLookVec to
 * snap a vector to its dominant axis, both to read the entity's look direction and to map the
 * rotated relative direction back to the world.
 */
package uk.co.fenvevio.gravitymod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.arguments.EntityArgument;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;

/**
 * Brigadier-based {@code /gravity} command tree with {@code get}, {@code set}, {@code rotate} and
 * {@code strength} subcommands, all backed by {@link GravityAPI}.
 */
public class GravityCommand {

	// Carries the offending input into the failure message.
	private static final DynamicCommandExceptionType INVALID_DIRECTION = new DynamicCommandExceptionType(
			arg -> new StringTextComponent("Unknown gravity direction: " + arg)
	);

	/**
	 * Every subcommand hangs under the root literal, so its requires predicate gates all four. The
	 * strength argument is bounded by IGravityCapability.MIN_STRENGTH and MAX_STRENGTH, so
	 * Brigadier rejects an out-of-range value while parsing and executeStrength only sees an
	 * in-range double.
	 */
	public static void register(CommandDispatcher<CommandSource> dispatcher) {
		dispatcher.register(
				Commands.func_197057_a("gravity")
						.requires(source -> source.func_197034_c(2))
						.then(
								Commands.func_197057_a("get")
										.then(
												Commands.func_197056_a("target", EntityArgument.func_197086_a())
														.executes(GravityCommand::executeGet)
										)
						)
						.then(
								Commands.func_197057_a("set")
										.then(
												Commands.func_197056_a("direction", StringArgumentType.word())
														.suggests(GravityCommand::suggestDirections)
														.then(
																Commands.func_197056_a("targets", EntityArgument.func_197093_b())
																		.executes(context -> executeSet(context, false))
														)
										)
						)
						.then(
								Commands.func_197057_a("rotate")
										.then(
												Commands.func_197056_a("direction", StringArgumentType.word())
														.suggests(GravityCommand::suggestDirections)
														.then(
																Commands.func_197056_a("targets", EntityArgument.func_197093_b())
																		.executes(GravityCommand::executeRotate)
														)
										)
						)
						.then(
								Commands.func_197057_a("strength")
										.then(
												Commands.func_197056_a("strength", DoubleArgumentType.doubleArg(IGravityCapability.MIN_STRENGTH, IGravityCapability.MAX_STRENGTH))
														.then(
																Commands.func_197056_a("targets", EntityArgument.func_197093_b())
																		.executes(GravityCommand::executeStrength)
														)
										)
						)
		);
	}

	/**
	 * Suggests the direction names for tab-completion.
	 */
	private static CompletableFuture<Suggestions> suggestDirections(CommandContext<CommandSource> context, SuggestionsBuilder builder) {
		// Only the enum names are offered; the ordinal form that parseDirection also accepts is
		// never suggested.
		for (EnumGravityDirection direction : EnumGravityDirection.values()) {
			builder.suggest(direction.func_176610_l());
		}
		return builder.buildFuture();
	}

	private static int executeGet(CommandContext<CommandSource> context) throws CommandSyntaxException {
		Entity target = EntityArgument.func_197088_a(context, "target");
		EnumGravityDirection direction = GravityAPI.getDirection(target);
		// The ordinal doubles as the command's result and matches the numeric form parseDirection
		// accepts, so the printed "(n)" can be fed back to set or rotate.
		int index = direction.ordinal();
		context.getSource().func_197030_a(
				new StringTextComponent(target.func_145748_c_().getString() + "'s gravity direction is " + direction.func_176610_l() + " (" + index + ")"),
				false
		);
		return index;
	}

	private static int executeSet(CommandContext<CommandSource> context, boolean unused) throws CommandSyntaxException {
		// The direction is parsed before targets are resolved, so an unknown direction fails the
		// whole command and no entity is changed.
		EnumGravityDirection direction = parseDirection(StringArgumentType.getString(context, "direction"));
		Collection<? extends Entity> targets = EntityArgument.func_197097_b(context, "targets");
		int affected = 0;
		for (Entity target : targets) {
			// Entities without the capability are not an error; they are left out of affected and
			// reported through skippedSuffix.
			if (!hasGravity(target)) {
				continue;
			}
			GravityAPI.setDirection(target, direction, true);
			affected++;
		}
		// The skipped count is the selection size minus affected: with 5 selected entities of
		// which 3 have the capability, the message reports 3 and appends a skipped count of 2.
		context.getSource().func_197030_a(
				new StringTextComponent("Set gravity direction of " + affected + " entity/entities to " + direction.func_176610_l() + skippedSuffix(targets.size() - affected)),
				true
		);
		return affected;
	}

	private static int executeRotate(CommandContext<CommandSource> context) throws CommandSyntaxException {
		EnumGravityDirection relativeDirection = parseDirection(StringArgumentType.getString(context, "direction"));
		Collection<? extends Entity> targets = EntityArgument.func_197097_b(context, "targets");
		int affected = 0;
		for (Entity target : targets) {
			if (!hasGravity(target)) {
				continue;
			}
			// The relative direction is taken in the frame of the axis the entity is looking along,
			// then mapped back to a world direction.
			EnumGravityDirection lookBasis = directionFromLookVec(target.func_70040_Z());
			// Both snaps go through directionFromLookVec, so the new direction is one of the six
			// axis directions even when the adjusted vector is not exactly axis-aligned.
			EnumGravityDirection newDirection = rotateRelativeTo(lookBasis, relativeDirection);
			GravityAPI.setDirection(target, newDirection, true);
			affected++;
		}
		context.getSource().func_197030_a(
				new StringTextComponent("Rotated gravity direction of " + affected + " entity/entities by " + relativeDirection.func_176610_l() + skippedSuffix(targets.size() - affected)),
				true
		);
		return affected;
	}

	private static int executeStrength(CommandContext<CommandSource> context) throws CommandSyntaxException {
		double strength = DoubleArgumentType.getDouble(context, "strength");
		Collection<? extends Entity> targets = EntityArgument.func_197097_b(context, "targets");
		int affected = 0;
		for (Entity target : targets) {
			if (!hasGravity(target)) {
				continue;
			}
			GravityAPI.setStrength(target, strength);
			affected++;
		}
		context.getSource().func_197030_a(
				new StringTextComponent("Set gravity strength of " + affected + " entity/entities to " + strength + "x" + skippedSuffix(targets.size() - affected)),
				true
		);
		return affected;
	}

	private static boolean hasGravity(Entity entity) {
		// An entity counts as having gravity only when GravityAPI yields a present capability;
		// this is the one filter the set, rotate and strength loops share.
		return GravityAPI.getCapability(entity).isPresent();
	}

	private static String skippedSuffix(int skipped) {
		// Skipped is never negative because affected only counts members of targets; at 0 the
		// suffix is empty, so the message ends right after the value.
		return skipped > 0 ? " (skipped " + skipped + " entity/entities that cannot have gravity)" : "";
	}

	/**
	 * Passes the unit vector of {@code relative} through {@code lookBasis}'s adjustment and returns the
	 * world direction along the dominant axis of the result.
	 */
	private static EnumGravityDirection rotateRelativeTo(EnumGravityDirection lookBasis, EnumGravityDirection relative) {
		// Each relative direction becomes a unit vector with exactly one non-zero component, e.g.
		// WEST gives (-1, 0, 0), UP gives (0, 1, 0) and NORTH gives (0, 0, -1), before lookBasis
		// adjusts it.
		double[] worldVec = lookBasis.adjustXYZValues(
				relative == EnumGravityDirection.WEST ? -1.0 : relative == EnumGravityDirection.EAST ? 1.0 : 0.0,
				relative == EnumGravityDirection.DOWN ? -1.0 : relative == EnumGravityDirection.UP ? 1.0 : 0.0,
				relative == EnumGravityDirection.NORTH ? -1.0 : relative == EnumGravityDirection.SOUTH ? 1.0 : 0.0
		);
		return directionFromLookVec(new Vector3d(worldVec[0], worldVec[1], worldVec[2]));
	}

	private static EnumGravityDirection directionFromLookVec(Vector3d look) {
		double absX = Math.abs(look.field_72450_a);
		double absY = Math.abs(look.field_72448_b);
		double absZ = Math.abs(look.field_72449_c);
		// Ties favour Y over X and Z: (0.6, 0.6, 0.1) gives UP, while (0.5, 0.5, 0.7) fails this
		// test and the next and gives SOUTH. A zero vector ties on Y and, since 0 is not greater
		// than 0, gives DOWN.
		if (absY >= absX && absY >= absZ) {
			return look.field_72448_b > 0 ? EnumGravityDirection.UP : EnumGravityDirection.DOWN;
		}
		// Reached only when Y is strictly smaller than X or Z, so the larger of X and Z decides,
		// with X winning a tie.
		if (absX >= absZ) {
			return look.field_72450_a > 0 ? EnumGravityDirection.EAST : EnumGravityDirection.WEST;
		}
		return look.field_72449_c > 0 ? EnumGravityDirection.SOUTH : EnumGravityDirection.NORTH;
	}

	/**
	 * Accepts either an ordinal or the direction's name (case-insensitive).
	 */
	private static EnumGravityDirection parseDirection(String input) throws CommandSyntaxException {
		try {
			int ordinal = Integer.parseInt(input);
			EnumGravityDirection[] values = EnumGravityDirection.values();
			// An out-of-range number such as -1 is rejected here; the exception is a
			// CommandSyntaxException, so the NumberFormatException catch below does not swallow it
			// and the name lookup is skipped.
			if (ordinal < 0 || ordinal >= values.length) {
				throw INVALID_DIRECTION.create(input);
			}
			return values[ordinal];
		}
		catch (NumberFormatException ignored) {
			// Only non-numeric input reaches the name match, which ignores case, so any
			// capitalisation of a name resolves to the same constant.
			for (EnumGravityDirection direction : EnumGravityDirection.values()) {
				if (direction.func_176610_l().equalsIgnoreCase(input)) {
					return direction;
				}
			}
			throw INVALID_DIRECTION.create(input);
		}
	}
}
