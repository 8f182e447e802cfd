/*
 * Checks the Portal Mod helpers against worked numbers. PortalModPortalHelper and
 * PortalModGelHelper convert between world faces and faces in the gravity-relative frame, measure
 * relative heights, cells and floors, and turn faces, block-state face properties, vectors and
 * entity boxes with gravity. PortalModGeometryHelper builds a portal orientation matrix either
 * into a MatrixStack or as a Mat4, and the final test requires both paths to agree. Round-trip
 * loops over every gravity direction and every face confirm that the conversion functions invert
 * each other.
 */
package uk.co.fenvevio.gravitymod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static uk.co.fenvevio.gravitymod.TestMod.assertVec;
import static uk.co.fenvevio.gravitymod.TestMod.withGravity;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.EAST;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.UP;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector4f;
import net.minecraft.world.server.ServerWorld;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.TestMod;
import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/** Portal Mod helpers: PortalModPortalHelper, PortalModGelHelper, PortalModGeometryHelper. */
class PortalModHelperRulesTest {
    /**
     * Tolerance for results that should be exact up to double rounding; the matrix checks use
     * looser bounds because Matrix4f and Vector4f work in float.
     */
    private static final double EPS = 1.0e-9;
    private final ServerWorld world = new ServerWorld();

    @BeforeAll
    static void install() {
        TestMod.install();
    }

    @Test
    void portalFacesAreReadInTheRelativeFrame() {
        // Under NORTH gravity relative up points to world +Z, i.e. SOUTH.
        assertEquals(Direction.SOUTH, PortalModPortalHelper.relativeUpFacing(NORTH));
        assertEquals(Direction.UP, PortalModPortalHelper.toRelativeDirection(NORTH, Direction.SOUTH),
                "the face towards relative up is relative UP");
        // Each of the 6 x 6 gravity/face pairs must come back unchanged when converted to relative
        // and then remapped, so toRelativeDirection and remapFace are mutual inverses.
        for (EnumGravityDirection gravity : EnumGravityDirection.values()) {
            for (Direction face : Direction.values()) {
                Direction relative = PortalModPortalHelper.toRelativeDirection(gravity, face);
                assertEquals(face, PortalModGelHelper.remapFace(gravity, relative), gravity + " " + face);
            }
        }
    }

    @Test
    void portalUpIsRelativeUpOrTheHeadingOnFloorsAndCeilings() {
        ServerPlayerEntity player = new ServerPlayerEntity(null, this.world, "Chell");
        // Yaw 90 faces world west (-X); both checks under DOWN use it.
        player.field_70177_z = 90.0F;
        assertEquals(Direction.UP, PortalModPortalHelper.portalUpDirection(player, Direction.EAST));
        assertEquals(Direction.WEST, PortalModPortalHelper.portalUpDirection(player, Direction.UP), "yaw 90 heads west");

        withGravity(player, NORTH);
        // A wall face gives the portal relative up as its up, which under NORTH is world SOUTH.
        assertEquals(Direction.SOUTH, PortalModPortalHelper.portalUpDirection(player, Direction.EAST));
        // On the relative floor (the face looking SOUTH) the heading is carried back to world.
        assertEquals(Direction.WEST, PortalModPortalHelper.portalUpDirection(player, Direction.SOUTH));
        player.field_70177_z = 0.0F;
        assertEquals(Direction.DOWN, PortalModPortalHelper.portalUpDirection(player, Direction.NORTH),
                "relative south under NORTH gravity is world down");
    }

    @Test
    void gelHeightsAndFloorsShareOneRelativeScale() {
        // Under EAST gravity, relative up is world -X.
        assertVec(-1, 0, 0, PortalModGelHelper.relativeUp(EAST), 0);
        // Under UP, relative height is the negated world y, so 64.5 becomes -64.5; the x and z
        // arguments do not affect it.
        assertEquals(-64.5, PortalModGelHelper.relativeHeight(UP, 3, 64.5, 7), EPS);
        assertEquals(10.0, PortalModGelHelper.blockRelativeFloor(DOWN, new BlockPos(0, 10, 0)), EPS);
        // Under UP cell y 10 spans relative heights (-11, -10], so its floor is -11.
        assertEquals(-11.0, PortalModGelHelper.blockRelativeFloor(UP, new BlockPos(0, 10, 0)), EPS);
        // Under EAST the relative height is -x, so cell x 3, spanning world [3, 4), covers
        // relative (-4, -3] and its floor is -4.
        assertEquals(-4.0, PortalModGelHelper.blockRelativeFloor(EAST, new BlockPos(3, 0, 0)), EPS);

        BoatEntity boat = EntityType.BOAT.func_200721_a(this.world);
        boat.func_70107_b(2, 10.25, 5);
        // Under UP the feet at y 10.25 lie 0.75 below the world top of cell 10, and that top is
        // the cell's relative floor.
        assertEquals(0.75, PortalModGelHelper.heightWithinBlock(UP, boat), EPS);
        boat.func_70107_b(2, 65.0, 5);
        // A position exactly on world y 65 under UP resolves to cell 64, the cell on the
        // world-lower side of that plane.
        assertEquals(new BlockPos(2, 64, 5), PortalModGelHelper.blockAtContactSurface(UP, boat));
    }

    @Test
    void gelFacesVectorsAndBoxesTurnWithGravity() {
        assertEquals(Direction.SOUTH, PortalModGelHelper.remapFace(NORTH, Direction.UP));
        // By faceProperty's order, field_208149_B is the UP face property and field_208153_F the
        // SOUTH one, matching remapFace(NORTH, UP) = SOUTH.
        assertSame(BlockStateProperties.field_208153_F,
                PortalModGelHelper.remapFaceProperty(NORTH, BlockStateProperties.field_208149_B));
        // For every gravity and face, remapping the property must give the same property object as
        // remapping the face first.
        for (EnumGravityDirection gravity : EnumGravityDirection.values()) {
            for (Direction face : Direction.values()) {
                assertSame(faceProperty(PortalModGelHelper.remapFace(gravity, face)),
                        PortalModGelHelper.remapFaceProperty(gravity, faceProperty(face)), gravity + " " + face);
            }
        }
        // A property outside the six face flags yields null instead of a mapping.
        assertNull(PortalModGelHelper.remapFaceProperty(NORTH, BlockStateProperties.field_208190_q), "not a face");

        // Under EAST the X axis is relative vertical, so flattening zeroes x and leaves y and z.
        assertVec(0, 4, 5, PortalModGelHelper.flattenToRelativeHorizontal(EAST, new Vector3d(3, 4, 5)), EPS);

        BoatEntity boat = EntityType.BOAT.func_200721_a(this.world);
        boat.func_70107_b(2, 10, 5);
        double width = boat.func_213311_cf();
        double height = boat.func_213302_cg();
        // The box centre sits half the entity height from the feet along relative up (-X under
        // EAST); y and z keep the feet values.
        assertVec(2 - height / 2, 10, 5, PortalModGelHelper.boundingBoxCenter(EAST, boat), 1e-6);
        // Under EAST the world X extent is the entity's height and the world Y extent is its
        // width.
        assertEquals(height, PortalModGelHelper.extentAlong(EAST, boat, Direction.Axis.X), 1e-6);
        assertEquals(width, PortalModGelHelper.extentAlong(EAST, boat, Direction.Axis.Y), 1e-6);
    }

    /** The face properties in Direction order: down, up, north, south, west, east. */
    private static BooleanProperty faceProperty(Direction face) {
        return new BooleanProperty[]{BlockStateProperties.field_208150_C, BlockStateProperties.field_208149_B,
                BlockStateProperties.field_208151_D, BlockStateProperties.field_208153_F,
                BlockStateProperties.field_208154_G, BlockStateProperties.field_208152_E}[face.ordinal()];
    }

    /**
     * Uses w = 1 so the matrix's translation applies; the components are cast to float, which
     * limits precision to about 1e-4 at these magnitudes.
     */
    private static Vector3d apply(Matrix4f matrix, double x, double y, double z) {
        Vector4f point = new Vector4f((float) x, (float) y, (float) z, 1.0F);
        point.func_229372_a_(matrix);
        return new Vector3d(point.func_195910_a(), point.func_195913_b(), point.func_195914_c());
    }

    @Test
    void portalMatrixPutsGeometryUpAlongUpAndForwardAlongTheFacing() {
        Vector3d offset = new Vector3d(10, 20, 30);
        MatrixStack stack = new MatrixStack();
        PortalModGeometryHelper.setupMatrix(stack, Direction.NORTH, Direction.UP, offset);
        // Reads the pose matrix from the top of the stack after setupMatrix has applied its
        // transform.
        Matrix4f pose = stack.func_227866_c_().func_227870_a_();
        assertEquals(PortalModGeometryHelper.setupMatrix(Direction.NORTH, Direction.UP, offset).to4f(), pose,
                "the stack and Mat4 paths agree");
        // The local pivot (0.5, 1, -0.5) lands on the offset; +Y goes up, +Z forward, +X to up x forward.
        assertVec(10, 20, 30, apply(pose, 0.5, 1, -0.5), 1e-4);
        // With forward NORTH (world -Z) and up +Y, up cross forward is (0, 1, 0) x (0, 0, -1) =
        // (-1, 0, 0), so local +X steps to x 9, local +Z to z 29 and local +Y to y 21.
        assertVec(10, 21, 30, apply(pose, 0.5, 2, -0.5), 1e-4);
        assertVec(10, 20, 29, apply(pose, 0.5, 1, 0.5), 1e-4);
        assertVec(9, 20, 30, apply(pose, 1.5, 1, -0.5), 1e-4);

        // Up parallel to forward falls back to +X (or +Z for a forward on X).
        Matrix4f floor = PortalModGeometryHelper.setupMatrix(Direction.UP, Direction.UP, Vector3d.field_186680_a).to4f();
        // One local +Y step from the pivot lands on (1, 0, 0), so the fallback up is +X when both
        // directions are UP.
        assertVec(1, 0, 0, apply(floor, 0.5, 2, -0.5), 1e-6);
        // Forward EAST and up WEST both lie on X, so the fallback up is +Z instead.
        Matrix4f wall = PortalModGeometryHelper.setupMatrix(Direction.EAST, Direction.WEST, Vector3d.field_186680_a).to4f();
        assertVec(0, 0, 1, apply(wall, 0.5, 2, -0.5), 1e-6);

        MatrixStack moved = new MatrixStack();
        // The pre-translation must survive: setupMatrix composes with the stack's current
        // transform rather than replacing it, giving x 11.
        moved.func_227861_a_(1, 0, 0);
        PortalModGeometryHelper.setupMatrix(moved, Direction.NORTH, Direction.UP, offset);
        assertVec(11, 20, 30, apply(moved.func_227866_c_().func_227870_a_(), 0.5, 1, -0.5), 1e-4);
    }
}
