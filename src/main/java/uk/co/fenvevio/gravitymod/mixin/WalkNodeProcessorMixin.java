/*
 * Direction-aware walking pathfinding for mobs whose gravity does not point straight down. Each
 * hook is injected at the head of a WalkNodeProcessor method and reads the mob's gravity direction
 * first. For DOWN it returns so the vanilla body runs. Otherwise it does the same work in
 * gravity-relative block coordinates, where relative +Y points against gravity, and sets the
 * return value, which cancels the vanilla body. Positions go through GravityPathHelper to world
 * blocks for every block read, cache key and node, and come back through toRelativeBlock whenever
 * relative height matters. The shadowed path type and collision caches belong to the target class
 * and are shared with its own code.
 */
package uk.co.fenvevio.gravitymod.mixin;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanMap;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.CampfireBlock;
import net.minecraft.entity.MobEntity;
import net.minecraft.fluid.Fluids;
import net.minecraft.pathfinding.NodeProcessor;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.pathfinding.PathType;
import net.minecraft.pathfinding.WalkNodeProcessor;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.IBlockReader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPathHelper;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

// Direction-awareness for the walking path processor. Overrides the four hooks that decide whether
// a block position is walkable (getBlockPathType), whether a mob can stand in a position
// (sized getBlockPathType), where pathing starts (getStart), and which neighbours a node connects
// to (getNeighbors). Everything works by treating the direction opposite gravity as "up": positions are
// converted to direction-relative blocks, queried, and converted back to world blocks.
// Under straight-down gravity every override returns immediately and the vanilla logic runs untouched.
@Mixin(WalkNodeProcessor.class)
public abstract class WalkNodeProcessorMixin extends NodeProcessor {

    /**
     * Caps the loop count of the swimming, fluid and airborne scans in getStart and of the water
     * descent in landNode, so each of them ends even when the converted column never leaves water,
     * fluid or air.
     */
    @Unique
    private static final int GRAVITYMOD$SCAN_LIMIT = 256;

    /**
     * cachedType stores entries here under the world position, so a relative position and its
     * world position resolve to one entry. The key holds no gravity direction.
     */
    @Shadow
    @Final
    private Long2ObjectMap<PathNodeType> field_237226_k_; // path type cache, keyed by packed world position

    /**
     * hasCollisions caches under world-space boxes, so any relative box must go through toWorldBox
     * before the lookup or it would hit the wrong entry.
     */
    @Shadow
    @Final
    private Object2BooleanMap<AxisAlignedBB> field_237227_l_; // collision cache, keyed by box

    /**
     * The body never runs because Mixin binds the call to the target's method. pathTypeAt calls it
     * on the position itself and on the relative block beneath it.
     */
    @Shadow
    protected static PathNodeType func_237238_b_(IBlockReader worldIn, BlockPos pPos) {
        throw new AssertionError("@Shadow");
    }

    /**
     * Called for every cell of the sized footprint to adjust that cell's type, given the door
     * flags and the mob's position.
     */
    @Shadow
    protected abstract PathNodeType func_215744_a(IBlockReader worldIn, boolean fence, boolean doors,
                                                  BlockPos pos, PathNodeType type);

    /**
     * With no mob set this gives DOWN, so the hooks that use it fall through to vanilla instead of
     * reading a null entity.
     */
    @Unique
    private EnumGravityDirection gravitymod$direction() {
        // this.field_186326_b = this.mob entity
        return this.field_186326_b == null
                ? EnumGravityDirection.DOWN
                : GravityPhysicsHelper.getDirection(this.field_186326_b);
    }

    /**
     * Cancellable, so the setReturnValue below stops the vanilla body from running at all.
     */
    @Inject(
            method = "getBlockPathType(Lnet/minecraft/world/IBlockReader;III)Lnet/minecraft/pathfinding/PathNodeType;",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private void gravitymod$blockPathType(IBlockReader blockaccessIn, int x, int y, int z,
                                          CallbackInfoReturnable<PathNodeType> cir) {
        // Gravity is read from the processor's mob, not from anything passed to this method.
        EnumGravityDirection direction = this.gravitymod$direction();
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // Setting the return value cancels the target, so for every non-DOWN direction the vanilla
        // computation is skipped entirely.
        cir.setReturnValue(this.gravitymod$pathTypeAt(blockaccessIn, direction, x, y, z));
    }

    /**
     * Vanilla getBlockPathType(IBlockReader, x, y, z) with "below" and the neighbour scan taken
     * relative to the gravity direction.
     */
    @Unique
    private PathNodeType gravitymod$pathTypeAt(IBlockReader blockaccessIn, EnumGravityDirection direction,
                                               int x, int y, int z) {
        // The type of the position itself comes from world coordinates. Only the floor check and
        // the hazard scan below need the relative frame.
        BlockPos worldPos = new BlockPos(x, y, z);
        PathNodeType pathnodetype = func_237238_b_(blockaccessIn, worldPos);

        // convert to gravity-relative coords
        BlockPos relative = GravityPathHelper.toRelativeBlock(direction, x, y, z);

        // When the entity would be inside open space (normal), check the block "below" (gravity-relative)
        if (pathnodetype == PathNodeType.OPEN) {
            // For gravity other than DOWN, relative Y - 1 is the block the mob would stand on,
            // which may be a world neighbour along X or Z rather than the block beneath it.
            BlockPos relativeBelow = GravityPathHelper.toWorldBlock(
                    direction,
                    relative.func_177958_n(),
                    relative.func_177956_o() - 1, // down 1, gravity-relative
                    relative.func_177952_p()
            );
            PathNodeType belowPathType = func_237238_b_(blockaccessIn, relativeBelow);
            // Any floor that is not WALKABLE, OPEN, WATER or LAVA counts as solid. For example a
            // BLOCKED floor makes the position WALKABLE, while a WATER floor leaves it OPEN.
            PathNodeType result = belowPathType != PathNodeType.WALKABLE && belowPathType != PathNodeType.OPEN
                    && belowPathType != PathNodeType.WATER && belowPathType != PathNodeType.LAVA ?
                    PathNodeType.WALKABLE : PathNodeType.OPEN;
            // The four damage checks are independent. belowPathType holds one value, so at most
            // one of them matches, and its type replaces the WALKABLE or OPEN result.
            if (belowPathType == PathNodeType.DAMAGE_FIRE) {
                result = PathNodeType.DAMAGE_FIRE;
            }

            if (belowPathType == PathNodeType.DAMAGE_CACTUS) {
                result = PathNodeType.DAMAGE_CACTUS;
            }

            if (belowPathType == PathNodeType.DAMAGE_OTHER) {
                result = PathNodeType.DAMAGE_OTHER;
            }

            if (belowPathType == PathNodeType.STICKY_HONEY) {
                result = PathNodeType.STICKY_HONEY;
            }

            // A DAMAGE_ result from the floor is not WALKABLE, so it skips the hazard scan and is
            // returned as is.
            pathnodetype = result;
        }

        // Only WALKABLE positions get the hazard scan. OPEN and every other type are returned
        // unchanged.
        if (pathnodetype == PathNodeType.WALKABLE) {
            // Loop the relative coordinates instead of the world ones, so only the block lookup needs converting.
            for (int i = -1; i <= 1; ++i) { // dX
                for (int j = -1; j <= 1; ++j) { // dY
                    for (int k = -1; k <= 1; ++k) { // dZ
                        // Skips the relative column straight through the position (i = k = 0), so
                        // 24 of the 27 cells are checked: the block itself and the ones directly
                        // above and below it in the relative frame are left out.
                        if (i != 0 || k != 0) {
                            BlockPos neighbourPos = GravityPathHelper.toWorldBlock(
                                    direction,
                                    relative.func_177958_n() + i,
                                    relative.func_177956_o() + j,
                                    relative.func_177952_p() + k
                            );
                            // The first matching neighbour returns, so loop order decides across
                            // cells. A water cell met earlier gives WATER_BORDER even if a cactus
                            // lies at a later offset. Within one cell the order is cactus, then
                            // the second block, then the fire group, then water.
                            BlockState neighbourState = blockaccessIn.func_180495_p(neighbourPos);
                            if (neighbourState.func_203425_a(Blocks.field_150434_aF)) {
                                return PathNodeType.DANGER_CACTUS;
                            } else if (neighbourState.func_203425_a(Blocks.field_222434_lW)) {
                                return PathNodeType.DANGER_OTHER;
                            } else if (neighbourState.func_235714_a_(BlockTags.field_232872_am_)
                                    || neighbourState.func_203425_a(Blocks.field_150353_l)
                                    || neighbourState.func_203425_a(Blocks.field_196814_hQ)
                                    || CampfireBlock.func_226915_i_(neighbourState)) {
                                return PathNodeType.DANGER_FIRE;
                            } else {
                                // The fluid tag test is reached only when the cell matches none of
                                // the hazard blocks.
                                if (blockaccessIn.func_204610_c(neighbourPos).func_206884_a(FluidTags.field_206959_a)) {
                                    return PathNodeType.WATER_BORDER;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached for WALKABLE with no hazard nearby, and for any type that never entered the
        // scan.
        return pathnodetype;
    }

    /**
     * Cancellable hook on the sized overload, which judges a whole footprint rather than one
     * block.
     */
    @Inject(
            method = "getBlockPathType(Lnet/minecraft/world/IBlockReader;IIILnet/minecraft/entity/MobEntity;IIIZZ)Lnet/minecraft/pathfinding/PathNodeType;",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private void gravitymod$sizedBlockPathType(IBlockReader blockaccessIn, int x, int y, int z,
                                               MobEntity entitylivingIn, int xSize, int ySize, int zSize,
                                               boolean canBreakDoorsIn, boolean canEnterDoorsIn,
                                               CallbackInfoReturnable<PathNodeType> cir) {
        // Direction comes from the entity argument, not from the processor's mob field, so the
        // entity must be non-null here.
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(entitylivingIn);
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // An EnumSet keeps each type once, so a large footprint of identical cells adds only one
        // entry.
        EnumSet<PathNodeType> cellTypes = EnumSet.noneOf(PathNodeType.class);
        PathNodeType cornerType = PathNodeType.BLOCKED;
        // The same entity position is passed to func_215744_a for every cell.
        BlockPos entityPos = entitylivingIn.func_233580_cy_();
        // iterate the mob's size in gravity-relative blocks
        BlockPos relative = GravityPathHelper.toRelativeBlock(direction, x, y, z);
        // The footprint grows along relative +X, +Y and +Z from (x, y, z). For example a 2x3x2
        // footprint covers 12 cells, each converted to a world block before it is looked up.
        for (int i = 0; i < xSize; ++i) { // dX
            for (int j = 0; j < ySize; ++j) { // dY - up
                for (int k = 0; k < zSize; ++k) { // dZ
                    BlockPos worldPos = GravityPathHelper.toWorldBlock(
                            direction,
                            relative.func_177958_n() + i,
                            relative.func_177956_o() + j,
                            relative.func_177952_p() + k
                    );
                    // Each cell is queried by its world coordinates.
                    PathNodeType cellType = func_186330_a(blockaccessIn, worldPos.func_177958_n(), worldPos.func_177956_o(), worldPos.func_177952_p());
                    cellType = func_215744_a(blockaccessIn, canBreakDoorsIn, canEnterDoorsIn, entityPos, cellType);
                    // The cell at relative offset 0,0,0 is kept for the OPEN test at the end.
                    if (i == 0 && j == 0 && k == 0) { // Center position stored separately
                        cornerType = cellType;
                    }

                    cellTypes.add(cellType);
                }
            }
        }

        // FENCE wins over every other type, then UNPASSABLE_RAIL, whatever their malus.
        if (cellTypes.contains(PathNodeType.FENCE)) {
            cir.setReturnValue(PathNodeType.FENCE);
            return;
        }
        if (cellTypes.contains(PathNodeType.UNPASSABLE_RAIL)) {
            cir.setReturnValue(PathNodeType.UNPASSABLE_RAIL);
            return;
        }
        // The search starts from BLOCKED. Because the comparison is >=, a tie goes to the type
        // iterated later, and EnumSet iterates in ordinal order.
        PathNodeType bestType = PathNodeType.BLOCKED;

        for (PathNodeType type : cellTypes) {
            // The first type in ordinal order with a negative malus is returned at once, so any
            // impassable cell makes the whole footprint impassable.
            if (entitylivingIn.func_184643_a(type) < 0.0F) {
                cir.setReturnValue(type);
                return;
            }

            if (entitylivingIn.func_184643_a(type) >= entitylivingIn.func_184643_a(bestType)) {
                bestType = type;
            }
        }

        // A footprint one cell wide whose origin cell is OPEN and whose best type has malus
        // exactly 0 is reported as OPEN. For example, with xSize 1 and a best type of malus 0, the
        // result is OPEN rather than that type.
        if (cornerType == PathNodeType.OPEN && entitylivingIn.func_184643_a(bestType) == 0.0F && xSize <= 1) {
            cir.setReturnValue(PathNodeType.OPEN);
        } else {
            cir.setReturnValue(bestType);
        }
    }

    /**
     * Vanilla this.getPathType for relative coordinates, computed once per position and cached.
     * Keyed on the *world* position.
     */
    @Unique
    private PathNodeType gravitymod$cachedType(EnumGravityDirection direction, int x, int y, int z) {
        // Converts the relative position to the world block first, so the packed key and the sized
        // lookup both use world coordinates. computeIfAbsent runs the sized getBlockPathType at
        // most once for each key while the cache keeps it.
        BlockPos worldPos = GravityPathHelper.toWorldBlock(direction, x, y, z);
        return this.field_237226_k_.computeIfAbsent(worldPos.func_218275_a(), key ->
                        this.func_186319_a(
                                this.field_176169_a,
                                worldPos.func_177958_n(),
                                worldPos.func_177956_o(),
                                worldPos.func_177952_p(),
                                this.field_186326_b,
                                this.field_176168_c, this.field_176165_d, this.field_176166_e,
                                this.func_186324_d(), this.func_186323_c()
                        )
        );
    }

    /**
     * Vanilla this.getNode with relative coordinates converted to a world position.
     */
    @Unique
    private PathPoint gravitymod$node(EnumGravityDirection direction, int x, int y, int z) {
        // Nodes are created at world coordinates, so their fields hold world positions. Code that
        // needs relative height converts them back, as relativeY does.
        BlockPos worldPos = GravityPathHelper.toWorldBlock(direction, x, y, z);
        return this.func_176159_a(worldPos.func_177958_n(), worldPos.func_177956_o(), worldPos.func_177952_p());
    }

    /**
     * The relative (gravity-up) Y of a node.
     */
    @Unique
    private int gravitymod$relativeY(EnumGravityDirection direction, PathPoint node) {
        // Lets diagonal checks compare heights along the gravity axis instead of world Y, which
        // may not be the vertical axis under sideways gravity.
        return GravityPathHelper.toRelativeBlock(direction, node.field_75839_a, node.field_75837_b,
                node.field_75838_c).func_177956_o();
    }

    /**
     * {@code x/y/z} are relative (gravity-up) block coordinates; true when the matching world Y is
     * outside the world's height.
     */
    @Unique
    private boolean gravitymod$outOfWorld(EnumGravityDirection direction, int x, int y, int z) {
        // The bound is checked after conversion, so it applies to whichever relative axis maps
        // onto world Y. Sideways gravity can therefore stop a relative-down scan at the world
        // floor or ceiling.
        BlockPos worldPos = GravityPathHelper.toWorldBlock(direction, x, y, z);
        return worldPos.func_177956_o() < 0 || worldPos.func_177956_o() >= this.field_186326_b.field_70170_p.func_217301_I();
    }

    /**
     * Cached collision test for a world-space box.
     */
    @Unique
    private boolean gravitymod$hasCollisions(AxisAlignedBB box) {
        // The cached value is the negation of func_226665_a__ for this mob and box, computed once
        // per distinct box.
        return this.field_237227_l_.computeIfAbsent(box, key ->
                !this.field_176169_a.func_226665_a__(this.field_186326_b, box)
        );
    }

    /**
     * Vanilla getStart, in relative coordinates.
     */
    @Inject(
            method = "getStart",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private void gravitymod$getStart(CallbackInfoReturnable<PathPoint> cir) {
        // Falls through to vanilla under DOWN gravity, like the other hooks.
        EnumGravityDirection direction = this.gravitymod$direction();
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }

        // The mob's position is brought into the relative frame, and x, y and z below are floored
        // relative coordinates that go through toWorldBlock for every block read.
        net.minecraft.util.math.vector.Vector3d entityPos = direction.inverseAdjustVec(this.field_186326_b.func_213303_ch());
        int x = MathHelper.func_76128_c(entityPos.field_72450_a);
        int z = MathHelper.func_76128_c(entityPos.field_72449_c);
        int y = MathHelper.func_76128_c(entityPos.field_72448_b);

        BlockState blockstate = this.field_176169_a.func_180495_p(GravityPathHelper.toWorldBlock(direction, x, y, z));
        // The branch depends on func_230285_a_ applied to the fluid of the start block. The else
        // branch covers the case where it is true.
        if (!this.field_186326_b.func_230285_a_(blockstate.func_204520_s().func_206886_c())) {
            // The swimming branch runs only when func_186322_e() and func_70090_H() are both true.
            if (this.func_186322_e() && this.field_186326_b.func_70090_H()) {
                // Swimming - advance to find the surface (relative up)
                int i = 0;

                while (true) {
                    // After 256 upward steps the scan stops without the decrement, leaving y on
                    // the last block it read.
                    if (i++ >= GRAVITYMOD$SCAN_LIMIT) {
                        break;
                    }

                    // Stops at the first block that is neither the water block nor the still water
                    // state, then steps y back onto the last water block.
                    if (blockstate.func_177230_c() != Blocks.field_150355_j
                            && blockstate.func_204520_s() != Fluids.field_204546_a.func_207204_a(false)) {
                        --y; // back to the last water block
                        break;
                    }

                    ++y; // relative up
                    blockstate = this.field_176169_a.func_180495_p(GravityPathHelper.toWorldBlock(direction, x, y, z));
                }
            } else if (!this.field_186326_b.func_233570_aj_()) { // not on ground
                int scanY = y;

                int k;
                // Scans relative down from y while blocks are air or passable on land. For
                // example, y = 10 with 10 and 9 passable and 8 solid ends with scanY = 8, so the start
                // becomes 9.
                for (k = 0; k++ < GRAVITYMOD$SCAN_LIMIT; --scanY) {
                    // Leaving the world ends the scan, so the start lands one relative block above
                    // the last in-world position tried.
                    if (this.gravitymod$outOfWorld(direction, x, scanY, z)) {
                        break;
                    }

                    BlockPos worldPos = GravityPathHelper.toWorldBlock(direction, x, scanY, z);
                    blockstate = this.field_176169_a.func_180495_p(worldPos);
                    if (!blockstate.func_196958_f() && !blockstate.func_196957_g(this.field_176169_a, worldPos, PathType.LAND)) {
                        break;
                    }
                }

                // If the limit is reached first, scanY is y - 256 and the start becomes y - 255.
                y = scanY + 1;
            } else { // On the ground
                // Find the closest integer
                y = MathHelper.func_76128_c(entityPos.field_72448_b + 0.5D);
            }
        } else {
            // Standing on a fluid it can walk on - advance relative up to leave it
            int l = 0;
            // Moves relative up while that fluid test holds, at most 256 times. The decrement
            // below then puts y back on the last fluid block read.
            while (this.field_186326_b.func_230285_a_(blockstate.func_204520_s().func_206886_c()) && l++ < GRAVITYMOD$SCAN_LIMIT) {
                ++y;
                blockstate = this.field_176169_a.func_180495_p(GravityPathHelper.toWorldBlock(direction, x, y, z));
            }

            // Undo over-advancing
            --y;
        }

        // If the mob cannot stand at the chosen block, the four corners of its footprint at the
        // same relative height are tried instead.
        PathNodeType onType = this.gravitymod$cachedType(direction, x, y, z);
        if (this.field_186326_b.func_184643_a(onType) < 0.0F) {
            // Corners come from floored relative coordinates. For example, width 0.6 at x 10.2
            // gives minX floor(9.9) = 9 and maxX floor(10.5) = 10.
            double radius = this.field_186326_b.func_213311_cf() / 2.0D;
            int minX = MathHelper.func_76128_c(entityPos.field_72450_a - radius);
            int maxX = MathHelper.func_76128_c(entityPos.field_72450_a + radius);
            int minZ = MathHelper.func_76128_c(entityPos.field_72449_c - radius);
            int maxZ = MathHelper.func_76128_c(entityPos.field_72449_c + radius);
            // Tried in this order, and the first corner with a non-negative malus becomes the
            // start, so ties favour minX and then minZ.
            int[][] checkXZ = {new int[]{minX, minZ}, new int[]{minX, maxZ}, new int[]{maxX, minZ}, new int[]{maxX, maxZ}};
            int[] checkXZPos = null;
            boolean foundStartable = false;

            for (int[] relativePositions : checkXZ) {
                PathNodeType corrPathType = this.gravitymod$cachedType(direction, relativePositions[0], y, relativePositions[1]);
                if (this.field_186326_b.func_184643_a(corrPathType) >= 0.0F) {
                    checkXZPos = relativePositions;
                    foundStartable = true;
                    break;
                }
            }

            if (foundStartable) {
                // The start node is taken at the chosen corner, and its type and malus come from
                // the same cached lookup.
                PathPoint node = this.gravitymod$node(direction, checkXZPos[0], y, checkXZPos[1]);
                node.field_186287_m = this.gravitymod$cachedType(direction, checkXZPos[0], y, checkXZPos[1]);
                node.field_186286_l = this.field_186326_b.func_184643_a(node.field_186287_m);
                cir.setReturnValue(node);
                return;
            }
        }

        // Used when the centre's malus is not negative, or when no corner worked. In that second
        // case the node keeps its negative malus.
        PathPoint node = this.gravitymod$node(direction, x, y, z);
        node.field_186287_m = this.gravitymod$cachedType(direction, x, y, z);
        node.field_186286_l = this.field_186326_b.func_184643_a(node.field_186287_m);
        cir.setReturnValue(node);
    }

    /**
     * Vanilla getNeighbors, in relative coordinates.
     */
    @Inject(
            method = "getNeighbors",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private void gravitymod$getNeighbors(PathPoint[] pathOptions, PathPoint currentPoint,
                                         CallbackInfoReturnable<Integer> cir) {
        EnumGravityDirection direction = this.gravitymod$direction();
        if (direction == EnumGravityDirection.DOWN) {
            return;
        }
        // The current node's fields hold world coordinates, so they are converted first. After
        // that y + 1 means relative up.
        BlockPos relative = GravityPathHelper.toRelativeBlock(direction, currentPoint.field_75839_a, currentPoint.field_75837_b, currentPoint.field_75838_c);
        int x = relative.func_177958_n();
        int y = relative.func_177956_o();
        int z = relative.func_177952_p();
        int size = 0;
        int stepHeight = 0;
        // this.field_186326_b = this.mob entity
        PathNodeType startNodePathType = this.gravitymod$cachedType(direction, x, y + 1, z);
        PathNodeType startDownNodePathType = this.gravitymod$cachedType(direction, x, y, z);
        if (this.field_186326_b.func_184643_a(startNodePathType) >= 0.0F && startDownNodePathType != PathNodeType.STICKY_HONEY) { // no stepping up off honey
            // Values below 1 are raised to 1 before flooring, so field_70138_W = 0.6 gives 1 and
            // 2.5 gives 2.
            stepHeight = MathHelper.func_76141_d(Math.max(1.0F, this.field_186326_b.field_70138_W));
        }
        // The current column's relative floor level. landNode compares each target column against
        // it and rejects a rise above 1.125.
        double floorLevel = GravityPathHelper.relativeFloorLevel(this.field_176169_a, direction, x, y, z);
        // South
        PathPoint southNode = this.gravitymod$landNode(direction, x, y, z + 1, stepHeight, floorLevel, 0, 1, startDownNodePathType);
        // Accepted nodes fill pathOptions from index 0, four cardinals and then four diagonals, so
        // the array must hold at least 8 entries.
        if (this.gravitymod$isNeighborValid(southNode, currentPoint)) {
            pathOptions[size++] = southNode;
        }

        // West
        PathPoint westNode = this.gravitymod$landNode(direction, x - 1, y, z, stepHeight, floorLevel, -1, 0, startDownNodePathType);
        if (this.gravitymod$isNeighborValid(westNode, currentPoint)) {
            pathOptions[size++] = westNode;
        }

        // East
        PathPoint eastNode = this.gravitymod$landNode(direction, x + 1, y, z, stepHeight, floorLevel, 1, 0, startDownNodePathType);
        if (this.gravitymod$isNeighborValid(eastNode, currentPoint)) {
            pathOptions[size++] = eastNode;
        }

        // North
        PathPoint northNode = this.gravitymod$landNode(direction, x, y, z - 1, stepHeight, floorLevel, 0, -1, startDownNodePathType);
        if (this.gravitymod$isNeighborValid(northNode, currentPoint)) {
            pathOptions[size++] = northNode;
        }

        // ---- Diagonals
        PathPoint northWestNode = this.gravitymod$landNode(direction, x - 1, y, z - 1, stepHeight, floorLevel, 0, -1, startDownNodePathType);
        // A diagonal is accepted only when both cardinal nodes it cuts past exist and pass the
        // corner test.
        if (this.gravitymod$isDiagonalValid(direction, currentPoint, westNode, northNode, northWestNode)) {
            pathOptions[size++] = northWestNode;
        }

        PathPoint northEastNode = this.gravitymod$landNode(direction, x + 1, y, z - 1, stepHeight, floorLevel, 0, -1, startDownNodePathType);
        if (this.gravitymod$isDiagonalValid(direction, currentPoint, eastNode, northNode, northEastNode)) {
            pathOptions[size++] = northEastNode;
        }

        PathPoint southWestNode = this.gravitymod$landNode(direction, x - 1, y, z + 1, stepHeight, floorLevel, 0, 1, startDownNodePathType);
        if (this.gravitymod$isDiagonalValid(direction, currentPoint, westNode, southNode, southWestNode)) {
            pathOptions[size++] = southWestNode;
        }

        PathPoint southEastNode = this.gravitymod$landNode(direction, x + 1, y, z + 1, stepHeight, floorLevel, 0, 1, startDownNodePathType);
        if (this.gravitymod$isDiagonalValid(direction, currentPoint, eastNode, southNode, southEastNode)) {
            pathOptions[size++] = southEastNode;
        }

        // The count tells the caller how many leading entries of pathOptions are valid.
        cir.setReturnValue(size);
    }

    @Unique
    private boolean gravitymod$isNeighborValid(@Nullable PathPoint neighbor, PathPoint current) {
        // Rejects null or flagged nodes. A node with a negative malus is accepted only when the
        // current node's malus is negative too.
        return neighbor != null && !neighbor.field_75842_i
                && (neighbor.field_186286_l >= 0.0F || current.field_186286_l < 0.0F);
    }

    /**
     * Corner-cutting validation using relative Y ordering.
     */
    @Unique
    private boolean gravitymod$isDiagonalValid(EnumGravityDirection direction, PathPoint current,
                                               @Nullable PathPoint left, @Nullable PathPoint right,
                                               @Nullable PathPoint diagonal) {
        // A diagonal needs all three nodes present and the diagonal not flagged. Any missing node
        // rejects it.
        if (diagonal != null && right != null && left != null && !diagonal.field_75842_i) {
            int relativeY = this.gravitymod$relativeY(direction, current);
            int relativeYLeft = this.gravitymod$relativeY(direction, left);
            int relativeYRight = this.gravitymod$relativeY(direction, right);
            // Heights compare along the gravity axis. If either cardinal is higher than the
            // current node, the diagonal is refused so it cannot cut across a step up.
            if (relativeYRight > relativeY || relativeYLeft > relativeY) {
                return false;
            } else if (left.field_186287_m != PathNodeType.WALKABLE_DOOR
                    && right.field_186287_m != PathNodeType.WALKABLE_DOOR
                    && diagonal.field_186287_m != PathNodeType.WALKABLE_DOOR) {
                // Two FENCE cardinals are passable only for a mob narrower than 0.5.
                boolean narrowFences = right.field_186287_m == PathNodeType.FENCE
                        && left.field_186287_m == PathNodeType.FENCE
                        && this.field_186326_b.func_213311_cf() < 0.5D;
                // Each cardinal must be lower than the current node, have a non-negative malus, or
                // be a narrow fence gap. The diagonal itself must have a non-negative malus.
                return diagonal.field_186286_l >= 0.0F
                        && (relativeYRight < relativeY || right.field_186286_l >= 0.0F || narrowFences)
                        && (relativeYLeft < relativeY || left.field_186286_l >= 0.0F || narrowFences);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @param fromPathType  the PathNodeType at the current node (from a fence, the node must be reachable without collision)
     * @param floorLevelFrom the relative floor level of the column the entity came from
     * @param offsetX the relative X offset of the step
     * @param offsetZ the relative Z offset of the step
     * @return the node on this position, or null if not valid
     */
    @Unique
    @Nullable
    private PathPoint gravitymod$landNode(EnumGravityDirection direction, int x, int y, int z, int climbHeight,
                                          double floorLevelFrom, int offsetX, int offsetZ,
                                          PathNodeType fromPathType) {
        PathPoint pathpoint = null;
        // For example, floorLevelFrom 64.0 and a target floor of 65.5 differ by 1.5, which is more
        // than 1.125, so the step is rejected before any type lookup.
        double floorLevel = GravityPathHelper.relativeFloorLevel(this.field_176169_a, direction, x, y, z);
        // Too high to step up onto
        if (floorLevel - floorLevelFrom > 1.125D) {
            return null;
        }
        PathNodeType pathnodetype = this.gravitymod$cachedType(direction, x, y, z);
        float pathfindingMalusAtHeight = this.field_186326_b.func_184643_a(pathnodetype);
        double radius = this.field_186326_b.func_213311_cf() / 2.0D;
        // A node is created only for a non-negative malus. Math.max keeps a higher malus the node
        // may already hold.
        if (pathfindingMalusAtHeight >= 0.0F) {
            pathpoint = this.gravitymod$node(direction, x, y, z);
            pathpoint.field_186287_m = pathnodetype;
            pathpoint.field_186286_l = Math.max(pathpoint.field_186286_l, pathfindingMalusAtHeight);
        }

        // Leaving a fence, the node is dropped unless the mob's box can move to it without
        // colliding.
        if (fromPathType == PathNodeType.FENCE && pathpoint != null && pathpoint.field_186286_l >= 0.0F
                && !this.gravitymod$canReachWithoutCollision(pathpoint)) {
            pathpoint = null;
        }

        // WALKABLE targets return straight away, with no climb, water or fall handling.
        if (pathnodetype == PathNodeType.WALKABLE) {
            return pathpoint;
        } else {
            // Retries one relative block higher with one less climb, so stepHeight 1 allows a
            // single retry. FENCE, UNPASSABLE_RAIL and TRAPDOOR are never climbed.
            if ((pathpoint == null || pathpoint.field_186286_l < 0.0F) && climbHeight > 0 && pathnodetype != PathNodeType.FENCE
                    && pathnodetype != PathNodeType.UNPASSABLE_RAIL && pathnodetype != PathNodeType.TRAPDOOR) {
                pathpoint = this.gravitymod$landNode(direction, x, y + 1, z, climbHeight - 1, floorLevelFrom, offsetX, offsetZ, fromPathType);
                // For mobs narrower than 1, a raised OPEN or WALKABLE node is kept only if the
                // mob's box fits over the step.
                if (pathpoint != null
                        && (pathpoint.field_186287_m == PathNodeType.OPEN || pathpoint.field_186287_m == PathNodeType.WALKABLE)
                        && this.field_186326_b.func_213311_cf() < 1.0F) {
                    // These are the centre of the column the step starts from. For example, x = 11
                    // with offsetX = 1 gives 10.5. Diagonals pass only a Z offset, so for them
                    // only stepOriginZ moves back.
                    double stepOriginX = x - offsetX + 0.5D;
                    double stepOriginZ = z - offsetZ + 0.5D;
                    // Check against the relative requested position
                    BlockPos theStepPoint = GravityPathHelper.toRelativeBlock(direction, pathpoint.field_75839_a, pathpoint.field_75837_b, pathpoint.field_75838_c);

                    // The box runs from just above the floor of the origin column one block up to
                    // the mob's height above the floor of the step node.
                    double floorLevelAbove = GravityPathHelper.relativeFloorLevel(
                            this.field_176169_a,
                            direction,
                            MathHelper.func_76128_c(stepOriginX),
                            y + 1,
                            MathHelper.func_76128_c(stepOriginZ)
                    );
                    // The 0.001 and 0.002 margins keep the box from touching the floors it is
                    // built from, so those floors are not counted as collisions.
                    double boxMinY = floorLevelAbove + 0.001D;
                    double floorLevelTheStep = GravityPathHelper.relativeFloorLevel(
                            this.field_176169_a,
                            direction,
                            theStepPoint.func_177958_n(),
                            theStepPoint.func_177956_o(),
                            theStepPoint.func_177952_p()
                    );
                    double boxMaxY = this.field_186326_b.func_213302_cg() + floorLevelTheStep - 0.002D;

                    AxisAlignedBB relativeAABB = new AxisAlignedBB(stepOriginX - radius, boxMinY, stepOriginZ - radius, stepOriginX + radius, boxMaxY, stepOriginZ + radius);
                    // The box is built in relative space and converted to world space before the
                    // cached test. Any collision drops the step.
                    if (this.gravitymod$hasCollisions(GravityPathHelper.toWorldBox(direction, relativeAABB))) {
                        pathpoint = null;
                    }
                }
            }

            // When func_186322_e() is false, a water target sinks relative down through the water
            // column.
            if (pathnodetype == PathNodeType.WATER && !this.func_186322_e()) {
                // Water with no water below keeps the node found so far.
                if (this.gravitymod$cachedType(direction, x, y - 1, z) != PathNodeType.WATER) {
                    return pathpoint;
                }

                int i = 0;

                // Each pass moves one relative block down and replaces the node with the deeper
                // water node. It stops at the first non-water block, at the world edge, or after
                // 256 passes.
                while (i++ < GRAVITYMOD$SCAN_LIMIT) {
                    if (this.gravitymod$outOfWorld(direction, x, y - 1, z)) {
                        return pathpoint;
                    }

                    --y;
                    pathnodetype = this.gravitymod$cachedType(direction, x, y, z);
                    if (pathnodetype != PathNodeType.WATER) {
                        return pathpoint;
                    }

                    pathpoint = this.gravitymod$node(direction, x, y, z);
                    pathpoint.field_186287_m = pathnodetype;
                    pathpoint.field_186286_l = Math.max(pathpoint.field_186286_l, this.field_186326_b.func_184643_a(pathnodetype));
                }
            }

            // could be in the air
            if (pathnodetype == PathNodeType.OPEN) {
                // Drops relative down from an OPEN target until it reaches a non-OPEN block with a
                // non-negative malus.
                int fallDistance = 0;
                int startY = y;

                while (pathnodetype == PathNodeType.OPEN) {
                    y--;
                    // Falling out of the world gives a BLOCKED node with malus -1 at the starting
                    // height.
                    if (this.gravitymod$outOfWorld(direction, x, y, z)) {
                        PathPoint projectedFallPoint = this.gravitymod$node(direction, x, startY, z);
                        projectedFallPoint.field_186287_m = PathNodeType.BLOCKED;
                        projectedFallPoint.field_186286_l = -1.0F;
                        return projectedFallPoint;
                    }

                    // The count is compared before it is incremented. With func_82143_as() = 3,
                    // the blocks 1 to 3 below are examined, and reaching the fourth returns a
                    // BLOCKED node there.
                    if (fallDistance++ >= this.field_186326_b.func_82143_as()) {
                        PathPoint projectedFallPoint = this.gravitymod$node(direction, x, y, z);
                        projectedFallPoint.field_186287_m = PathNodeType.BLOCKED;
                        projectedFallPoint.field_186286_l = -1.0F;
                        return projectedFallPoint;
                    }

                    pathnodetype = this.gravitymod$cachedType(direction, x, y, z);
                    pathfindingMalusAtHeight = this.field_186326_b.func_184643_a(pathnodetype);
                    // The landing block becomes the node, and the fall ends.
                    if (pathnodetype != PathNodeType.OPEN && pathfindingMalusAtHeight >= 0.0F) {
                        pathpoint = this.gravitymod$node(direction, x, y, z);
                        pathpoint.field_186287_m = pathnodetype;
                        pathpoint.field_186286_l = Math.max(pathpoint.field_186286_l, pathfindingMalusAtHeight);
                        break;
                    }

                    // A negative malus, on an OPEN block or not, ends the fall with a BLOCKED node
                    // at that height.
                    if (pathfindingMalusAtHeight < 0.0F) {
                        PathPoint projectedFallPoint = this.gravitymod$node(direction, x, y, z);
                        projectedFallPoint.field_186287_m = PathNodeType.BLOCKED;
                        projectedFallPoint.field_186286_l = -1.0F;
                        return projectedFallPoint;
                    }
                }
            }

            // A FENCE type yields a new node with field_75842_i set, which isNeighborValid and
            // isDiagonalValid reject. Its malus comes from func_186289_a on the type, not from the
            // mob.
            if (pathnodetype == PathNodeType.FENCE) {
                pathpoint = this.gravitymod$node(direction, x, y, z);
                pathpoint.field_75842_i = true;
                pathpoint.field_186287_m = pathnodetype;
                pathpoint.field_186286_l = pathnodetype.func_186289_a();
            }

            // May be null, a climbed node, a water node, a landing node or a fence node, depending
            // on which branch set it last.
            return pathpoint;
        }
    }

    /**
     * Steps the mob's bounding box towards the node and checks each step for collisions.
     */
    @Unique
    private boolean gravitymod$canReachWithoutCollision(PathPoint node) {
        // Runs in world space, from the mob's current position to the node's integer coordinates,
        // so no relative conversion is needed.
        net.minecraft.util.math.vector.Vector3d stepVec = new net.minecraft.util.math.vector.Vector3d(
                node.field_75839_a - this.field_186326_b.func_226277_ct_(),
                node.field_75837_b - this.field_186326_b.func_226278_cu_(),
                node.field_75838_c - this.field_186326_b.func_226281_cx_()
        );
        AxisAlignedBB box = this.field_186326_b.func_174813_aQ(); // the mob AABB
        // For example, a length of 2.5 with a box value of 0.6 gives ceil(4.17) = 5 steps of 0.5
        // each.
        int stepCount = MathHelper.func_76143_f(stepVec.func_72433_c() / box.func_72320_b());
        stepVec = stepVec.func_186678_a(1.0F / stepCount);

        // If the node is at the mob's exact position, the count is 0, no box is tested, and the
        // method returns true.
        for (int j = 1; j <= stepCount; ++j) {
            box = box.func_191194_a(stepVec);
            if (this.gravitymod$hasCollisions(box)) {
                return false;
            }
        }

        // Reached only when every stepped box was free of collisions.
        return true;
    }
}
