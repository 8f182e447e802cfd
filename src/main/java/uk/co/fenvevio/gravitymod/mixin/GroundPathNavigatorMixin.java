package uk.co.fenvevio.gravitymod.mixin;

import com.google.common.collect.ImmutableSet;

import net.minecraft.block.Blocks;
import net.minecraft.entity.MobEntity;
import net.minecraft.pathfinding.GroundPathNavigator;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPathHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Ground navigation in the mob's gravity-relative frame: path targets snap to the relative
 * floor, and the temporary mob position is worked out along relative up
 */
@Mixin(GroundPathNavigator.class)
public abstract class GroundPathNavigatorMixin extends PathNavigator {

	public GroundPathNavigatorMixin(MobEntity mobEntity, World worldIn) {
		super(mobEntity, worldIn);
	}

	/**
	 * Step limit of the snap scans.
	 */
	@Unique
	private static final int GRAVITYMOD$SCAN_LIMIT = 256;

	/**
	 * Vanilla's water-surface scan climbs world +y regardless of gravity. Do it in the mob's
	 * relative frame instead, keeping the half-block offset and the 16-step cap.
	 */
	@Inject(method = "getTempMobPos", at = @At("HEAD"), cancellable = true)
	private void gravitymod$getTempMobPos(CallbackInfoReturnable<Vector3d> cir) {
		EnumGravityDirection down = GravityPhysicsHelper.getDirection(this.field_75515_a);
		if (down == EnumGravityDirection.DOWN) {
			return;
		}
		// Work in the gravity-relative frame. adjustVec at the end maps the result back to world
		// space, with x and z left unfloored.
		Vector3d relative = down.inverseAdjustVec(this.field_75515_a.func_213303_ch());
		int relativeY;
		if (this.field_75515_a.func_70090_H() && this.func_212238_t()) {
			relativeY = MathHelper.func_76128_c(relative.field_72448_b);
			int relativeX = MathHelper.func_76128_c(relative.field_72450_a);
			int relativeZ = MathHelper.func_76128_c(relative.field_72449_c);
			int steps = 0;
			while (this.field_75513_b
					.func_180495_p(GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ))
					.func_177230_c() == Blocks.field_150355_j) {
				++relativeY;
				// After 16 climbs the scan gives up and falls back to the mob's own relative
				// floor.
				if (++steps > 16) {
					relativeY = MathHelper.func_76128_c(relative.field_72448_b);
					break;
				}
			}
		} else {
			// Out of water, relative Y rounds to the nearest block: 64.4 gives 64 and 64.6 gives
			// 65.
			relativeY = MathHelper.func_76128_c(relative.field_72448_b + 0.5D);
		}
		cir.setReturnValue(down.adjustVec(new Vector3d(relative.field_72450_a, relativeY, relative.field_72449_c)));
	}

	@Inject(
			method = "createPath(Lnet/minecraft/util/math/BlockPos;I)Lnet/minecraft/pathfinding/Path;",
			at = @At("HEAD"),
			cancellable = true
	)
	private void gravitymod$createPath(BlockPos target, int accuracy, CallbackInfoReturnable<Path> cir) {
		EnumGravityDirection down = GravityPhysicsHelper.getDirection(this.field_75515_a);
		if (down == EnumGravityDirection.DOWN) {
			return;
		}
		// Cancels vanilla's path creation for any non-DOWN gravity, so only the snapped target is
		// searched.
		target = this.gravitymod$snapToGround(down, target);
		cir.setReturnValue(this.func_225464_a(ImmutableSet.of(target), 8, false, accuracy));
	}

	/**
	 * An air target drops to just above the relative floor below it (or, with no floor in reach,
	 * scans relative up while air); a solid target rises to the first non-solid block above it.
	 */
	@Unique
	private BlockPos gravitymod$snapToGround(EnumGravityDirection down, BlockPos target) {
		BlockPos relative = GravityPathHelper.toRelativeBlock(down, target);
		int relativeX = relative.func_177958_n();
		int relativeZ = relative.func_177952_p();
		if (this.field_75513_b.func_180495_p(target).func_196958_f()) {
			// The scan starts one cell below the target, and hitting non-air returns the cell
			// above it. For example, a target at relative Y 70 with a floor at 66 gives 67.
			int relativeY = relative.func_177956_o() - 1;
			boolean foundGround = false;
			for (int steps = 0; steps < GRAVITYMOD$SCAN_LIMIT
					&& !this.gravitymod$outOfWorld(down, relativeX, relativeY, relativeZ); ++steps, --relativeY) {
				if (!this.field_75513_b
						.func_180495_p(GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ))
						.func_196958_f()) {
					foundGround = true;
					break;
				}
			}
			if (foundGround) {
				return GravityPathHelper.toWorldBlock(down, relativeX, relativeY + 1, relativeZ);
			}
			// With no floor in reach, climb relative up from the target while the cells are air.
			// The cell where the scan stopped, even at the step limit or outside the world, goes on
			// as the target to the checks below.
			relativeY = relative.func_177956_o();
			for (int steps = 0; steps < GRAVITYMOD$SCAN_LIMIT && !this
					.gravitymod$outOfWorld(down, relativeX, relativeY, relativeZ) && this.field_75513_b
					.func_180495_p(GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ))
					.func_196958_f(); ++steps, ++relativeY) {
			}
			relative = new BlockPos(relativeX, relativeY, relativeZ);
			target = GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ);
		}
		// A target that is neither air nor solid stays where it is.
		if (!this.field_75513_b.func_180495_p(target).func_185904_a().func_76220_a()) {
			return target;
		}
		// A solid target moves to the first non-solid cell above it, or to where the limits stop
		// the scan.
		int relativeY = relative.func_177956_o() + 1;
		for (int steps = 0; steps < GRAVITYMOD$SCAN_LIMIT && !this
				.gravitymod$outOfWorld(down, relativeX, relativeY, relativeZ) && this.field_75513_b
				.func_180495_p(GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ))
				.func_185904_a().func_76220_a(); ++steps, ++relativeY) {
		}
		return GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ);
	}

	/**
	 * Whether the relative cell lies outside the world's vertical limits.
	 */
	@Unique
	private boolean gravitymod$outOfWorld(EnumGravityDirection down, int relativeX, int relativeY, int relativeZ) {
		// Tested after mapping to world coordinates, so only world Y is bounded, whichever
		// relative axis lands on it.
		BlockPos scanned = GravityPathHelper.toWorldBlock(down, relativeX, relativeY, relativeZ);
		return scanned.func_177956_o() < 0 || scanned.func_177956_o() >= this.field_75513_b.func_217301_I();
	}
}
