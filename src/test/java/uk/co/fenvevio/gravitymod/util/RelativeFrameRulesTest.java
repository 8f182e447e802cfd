/*
 * Checks the relative-frame helpers against worked numbers. GravityPhysicsHelper reads an entity's
 * gravity, falling back to DOWN with strength 1 when the capability lookup throws, and derives
 * eye, look-at and body-centre points from relative up. GravityPathHelper converts cells, points
 * and boxes between world and relative frames, measures a shape's extent along relative up and
 * finds relative floor levels in a world. GravityPlacementHelper decides whether a block placement
 * lands in the world lower half, or returns null when vanilla rules apply.
 */
package uk.co.fenvevio.gravitymod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.assertVec;
import static uk.co.fenvevio.gravitymod.TestMod.gravity;
import static uk.co.fenvevio.gravitymod.TestMod.withGravity;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.EAST;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.UP;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.WEST;

import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.passive.PigEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.TestMod;
import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/** Relative frames: GravityPhysicsHelper, GravityPathHelper cells and boxes, GravityPlacementHelper. */
class RelativeFrameRulesTest {
    private static final double EPS = 1.0e-9;
    private final ServerWorld world = new ServerWorld();

    @BeforeAll
    static void install() {
        TestMod.install();
    }

    /**
     * Positions the pig before setting gravity; withGravity returns the same entity, so calls can
     * be chained.
     */
    private PigEntity pig(double x, double y, double z, EnumGravityDirection direction) {
        PigEntity pig = EntityType.PIG.func_200721_a(this.world);
        pig.func_70107_b(x, y, z);
        return withGravity(pig, direction);
    }

    @Test
    void gravityFallsBackToVanillaAndOnlyDownAtExactlyOneIsDefault() {
        // The boat is never given gravity here, yet it reads as DOWN and as default gravity.
        BoatEntity boat = EntityType.BOAT.func_200721_a(this.world);
        assertEquals(DOWN, GravityPhysicsHelper.getDirection(boat));
        assertTrue(GravityPhysicsHelper.hasDefaultGravity(boat));
        // A capability lookup that throws must not escape; direction and strength fall back to
        // DOWN and 1.0.
        PigEntity broken = new PigEntity(EntityType.PIG, this.world) {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap) {
                throw new IllegalStateException("capability lookup failed");
            }
        };
        assertEquals(DOWN, GravityPhysicsHelper.getDirection(broken));
        assertEquals(1.0, GravityPhysicsHelper.getStrength(broken));

        // Default gravity needs both DOWN and strength exactly 1.0. isAffected looks only at the
        // direction, so a weaker DOWN pull is not default and not affected either.
        PigEntity weak = pig(0, 0, 0, DOWN);
        gravity(weak).setStrength(0.5);
        assertFalse(GravityPhysicsHelper.hasDefaultGravity(weak), "strength 0.5 is not default");
        assertFalse(GravityPhysicsHelper.isAffected(weak), "strength alone does not rotate");
        PigEntity turned = pig(0, 0, 0, NORTH);
        assertFalse(GravityPhysicsHelper.hasDefaultGravity(turned));
        assertTrue(GravityPhysicsHelper.isAffected(turned));
    }

    @Test
    void bodyPointsFollowRelativeUpButNonLivingLookAtStaysWorldVertical() {
        PigEntity hanging = pig(1, 10, 2, UP);
        double eye = hanging.func_70047_e();
        // Under UP the eye lies eye height below the position along world y; for this living pig
        // the look-at point equals the eye.
        assertVec(1, 10 - eye, 2, GravityPhysicsHelper.getRelativeEyePosition(hanging), EPS);
        assertVec(1, 10 - eye, 2, GravityPhysicsHelper.getLookAtPosition(hanging), EPS);

        PigEntity onWall = pig(1, 10, 2, EAST);
        // Under EAST the body centre is half the height along -X from the feet.
        assertVec(1 - onWall.func_213302_cg() / 2.0, 10, 2, GravityPhysicsHelper.getRelativeBodyCenter(onWall), EPS);

        ItemEntity item = withGravity(EntityType.ITEM.func_200721_a(this.world), UP);
        item.func_70107_b(1, 10, 2);
        AxisAlignedBB box = item.func_174813_aQ();
        // For a non-living item the look-at point is the world-vertical centre of its box, not a
        // point moved along relative up under UP.
        assertVec(1, (box.field_72338_b + box.field_72337_e) / 2.0, 2, GravityPhysicsHelper.getLookAtPosition(item), EPS);
    }

    @Test
    void pathCellsConvertByTheirCentresAndMapOntoEachOther() {
        // Worked example: under UP, relative cell 0 is world cell -1 on the negated axes.
        assertEquals(new BlockPos(-1, -1, 0), GravityPathHelper.toWorldBlock(UP, 0, 0, 0));
        Vector3d point = new Vector3d(0.2, 3.7, -1.4);
        for (EnumGravityDirection direction : EnumGravityDirection.values()) {
            // Each direction must round-trip a relative cell through world coordinates.
            BlockPos world = GravityPathHelper.toWorldBlock(direction, 3, -2, 5);
            assertEquals(new BlockPos(3, -2, 5), GravityPathHelper.toRelativeBlock(direction, world), direction.name());
            // BlockPos of a point floors each coordinate, so (0.2, 3.7, -1.4) is world cell (0, 3,
            // -1); toRelativeCell must agree with converting that cell.
            assertEquals(GravityPathHelper.toRelativeBlock(direction, new BlockPos(point)),
                    GravityPathHelper.toRelativeCell(direction, point), "cell of a point under " + direction);
        }
        AxisAlignedBB box = GravityPathHelper.toWorldBox(UP, new AxisAlignedBB(0, 0, 0, 1, 2, 1));
        // Relative x [0, 1] and y [0, 2] become world [-1, 0] and [-2, 0] under UP, and z stays
        // [0, 1].
        assertEquals(new AxisAlignedBB(-1, -2, 0, 0, 0, 1), box);
    }

    @Test
    void floorHeightIsMeasuredAlongRelativeUp() {
        VoxelShape lowerSlab = VoxelShapes.func_197873_a(0, 0, 0, 1, 0.5, 1);
        VoxelShape westSlab = VoxelShapes.func_197873_a(0, 0, 0, 0.5, 1, 1);
        // Under DOWN the lower slab reaches 0.5 up from the block bottom. Under UP the measurement
        // starts from the world top (y 1) and reaches y 0, so the extent is 1.0.
        assertEquals(0.5, GravityPathHelper.relativeUpExtent(DOWN, lowerSlab), EPS);
        assertEquals(1.0, GravityPathHelper.relativeUpExtent(UP, lowerSlab), EPS);
        // The west half slab spans x 0 to 0.5. WEST gravity puts relative up on +X, giving 0.5;
        // EAST puts it on -X, measuring from x 1 down to 0, giving 1.0.
        assertEquals(0.5, GravityPathHelper.relativeUpExtent(WEST, westSlab), EPS);
        assertEquals(1.0, GravityPathHelper.relativeUpExtent(EAST, westSlab), EPS);
        // An empty shape has no extent.
        assertEquals(0.0, GravityPathHelper.relativeUpExtent(UP, VoxelShapes.func_197880_a()), EPS);

        // Under UP the block below relative cell (0, 5, 0) is world (-1, -5, 0).
        this.world.func_175656_a(new BlockPos(-1, -5, 0), Blocks.field_150348_b.func_176223_P());
        // The stone under relative cell (0, 5, 0) has its relative top at height 5.
        assertEquals(5.0, GravityPathHelper.relativeFloorLevel(this.world, UP, 0, 5, 0), EPS);
        // Relative cell (3, 5, 0) sits over world column x -4, where no block was placed, and its
        // level comes out at 4.0.
        assertEquals(4.0, GravityPathHelper.relativeFloorLevel(this.world, UP, 3, 5, 0), EPS);
    }

    @Test
    void placementHalfIsFlippedOnlyForUpsideDownPlayers() {
        BlockPos clicked = new BlockPos(0, 5, 0);
        this.world.func_175656_a(clicked, Blocks.field_150348_b.func_176223_P());
        ServerPlayerEntity player = new ServerPlayerEntity(null, this.world, "Placer");

        // No player, DOWN gravity and sideways NORTH gravity all return null, leaving the vanilla
        // half choice in place.
        assertNull(GravityPlacementHelper.isWorldLowerHalf(context(null, Direction.UP, 5.3)), "no player");
        assertNull(GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.UP, 5.3)), "DOWN is vanilla");
        withGravity(player, NORTH);
        assertNull(GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.UP, 5.3)), "sideways");

        withGravity(player, UP);
        // The underside of a block is relatively on top of it: the relative lower half is world upper.
        assertEquals(Boolean.FALSE, GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.DOWN, 5.0)));
        assertEquals(Boolean.TRUE, GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.UP, 6.0)));
        // On a side face the hit height is measured from the world top: 0.3 up is 0.7 relative.
        assertEquals(Boolean.TRUE, GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.NORTH, 5.3)));
        assertEquals(Boolean.FALSE, GravityPlacementHelper.isWorldLowerHalf(context(player, Direction.NORTH, 5.5)),
                "exactly half way is the relative lower half");
    }

    private BlockItemUseContext context(ServerPlayerEntity player, Direction face, double hitY) {
        // Every context hits the stone at (0, 5, 0) at x 0.5, z 0 with an empty stack; only the
        // player, the face and the hit height vary, and the player may be null.
        BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(0.5, hitY, 0.0), face, new BlockPos(0, 5, 0), false);
        return new BlockItemUseContext(this.world, player, Hand.MAIN_HAND, ItemStack.field_190927_a, hit);
    }
}
