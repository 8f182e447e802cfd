/*
 * Tests the cube physics types directly, outside any entity tick. It covers OrientedBox overlap,
 * escape vectors and movement clipping against axis-aligned boxes. It also covers CubeRigidBody
 * stepping, sleep, spin, and its network and save round trips. Each body that is stepped is first
 * given beginControl and then configure with the shared cube. settle and tumble stand in for the
 * cube's tick: each calls step with a centre of mass, a velocity and either the floor or no
 * obstacles, and settle feeds takeSolvedVelocity back in as the next velocity.
 */
package uk.co.fenvevio.gravitymod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.assertVec;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.portalmod.common.sorted.cube.Cube;
import org.junit.jupiter.api.Test;

/** Cube physics: OrientedBox overlap, escape and clipping; CubeRigidBody landing, resting, spin and its sync. */
class CubePhysicsRulesTest {
    private static final double EPS = 1.0e-6;
    private static final Vector3d ZERO = Vector3d.field_186680_a;
    /**
     * One cube per test instance, passed to every body call and to modelHalfHeight.
     */
    private final Cube cube = new Cube(new ServerWorld());
    /**
     * A 6 by 1 by 6 slab spanning -3 to 3 in x and z, whose top face is y = 0.
     */
    private final List<CubePhysics.Obstacle> floor = Collections.singletonList(
            new CubePhysics.Obstacle(new AxisAlignedBB(-3, -1, -3, 3, 0, 3), 0.6, 0.12, 0));

    /** A half-block cube at the origin, turned about Y by the angle. */
    private static OrientedBox box(double yawDegrees) {
        // The three vectors are the box's local x, y and z axes in world space: at 0 degrees they
        // are the world axes, and at 90 degrees local x points along -z.
        double yaw = Math.toRadians(yawDegrees);
        // The last three arguments reach 0.5 from the centre along each axis, as the touching-face
        // check at x = 0.5 shows.
        return OrientedBox.of(ZERO, new Vector3d(Math.cos(yaw), 0, -Math.sin(yaw)), new Vector3d(0, 1, 0),
                new Vector3d(Math.sin(yaw), 0, Math.cos(yaw)), 0.5, 0.5, 0.5);
    }

    @Test
    void overlapTestsTheBoxesOwnAxesAndTouchingIsNoOverlap() {
        OrientedBox aligned = box(0);
        // Sharing only the face at x = 0.5 is no overlap, and a NaN bound also gives no overlap.
        assertFalse(aligned.intersects(new AxisAlignedBB(0.5, -0.5, -0.5, 1.5, 0.5, 0.5)), "touching faces");
        assertFalse(aligned.intersects(new AxisAlignedBB(Double.NaN, -0.5, -0.5, 1.5, 0.5, 0.5)), "not finite");

        OrientedBox turned = box(45);
        assertTrue(turned.intersects(new AxisAlignedBB(0.6, -0.1, -0.1, 1.6, 0.1, 0.1)), "corner reaches 0.707");
        // Inside the turned box's world bounds, but past its diagonal face: 0.8 * 0.707 = 0.566 > 0.5.
        assertFalse(turned.intersects(new AxisAlignedBB(0.4, -0.5, 0.4, 1.4, 0.5, 1.4)));
    }

    @Test
    void escapeIsTheShallowestWayOutAwayFromTheBox() {
        OrientedBox aligned = box(0);
        // The overlap is 0.3 on x (0.2 to 0.5) against 1.0 on y and z, so the push goes out +x,
        // slightly more than 0.3.
        assertVec(0.3000001, 0, 0, aligned.escapeFrom(new AxisAlignedBB(0.2, -0.5, -0.5, 1.2, 0.5, 0.5)), 1e-12);
        // The overlap is only 0.1 on y (-0.5 to -0.4), so the push goes down.
        assertVec(0, -0.1000001, 0, aligned.escapeFrom(new AxisAlignedBB(-0.5, -1.4, -0.5, 0.5, -0.4, 0.5)), 1e-12);
        // Touching boxes give a zero vector.
        assertEquals(ZERO, aligned.escapeFrom(new AxisAlignedBB(0.5, -0.5, -0.5, 1.5, 0.5, 0.5)), "no overlap");

        OrientedBox turned = box(45);
        AxisAlignedBB mover = new AxisAlignedBB(0.3, -0.1, 0.3, 0.5, 0.1, 0.5);
        Vector3d push = turned.escapeFrom(mover);
        // Out through the diagonal face (0.707, 0, 0.707), by 0.5 + 0.141 - 0.566 = 0.0757.
        double depth = 0.5 + 0.2 * Math.sqrt(0.5) - 0.8 * Math.sqrt(0.5);
        assertVec(depth * Math.sqrt(0.5), 0, depth * Math.sqrt(0.5), push, 1e-6);
        assertFalse(turned.intersects(mover.func_191194_a(push)), "clear after the push");
    }

    @Test
    void movementStopsAtFirstContactAndOverlapOnlyStopsGoingDeeper() {
        // clipMovement moves the given box against the model box, clipMovementOf the model box
        // against the given box.
        OrientedBox aligned = box(0);
        AxisAlignedBB apart = new AxisAlignedBB(0.9, -0.5, -0.5, 1.9, 0.5, 0.5);
        // The gap is 0.9 - 0.5 = 0.4, so moving -1.0 stops after -0.4.
        assertEquals(-0.4, aligned.clipMovement(apart, Direction.Axis.X, -1.0), EPS, "the box moving into it");
        assertEquals(1.0, aligned.clipMovement(apart, Direction.Axis.X, 1.0), EPS, "moving away");
        // The boxes do not overlap on x, so movement along y passes freely.
        assertEquals(-1.0, aligned.clipMovement(apart, Direction.Axis.Y, -1.0), EPS, "passing beside");
        // Here the model box moves +x toward the given box and stops at the same 0.4 gap.
        assertEquals(0.4, aligned.clipMovementOf(apart, Direction.Axis.X, 1.0), EPS, "the model box moving into it");

        AxisAlignedBB inside = new AxisAlignedBB(0.2, -0.5, -0.5, 1.2, 0.5, 0.5);
        // The boxes already overlap by 0.3, so moving further in is cut to zero, while moving out
        // keeps its full 0.1.
        assertEquals(0.0, aligned.clipMovement(inside, Direction.Axis.X, -0.1), EPS, "deeper is stopped");
        assertEquals(0.1, aligned.clipMovement(inside, Direction.Axis.X, 0.1), EPS, "out is allowed");
    }

    private CubeRigidBody controlledBody() {
        // beginControl then configure, the order that every stepped body in this class uses.
        CubeRigidBody body = new CubeRigidBody();
        body.beginControl(this.cube, DOWN);
        body.configure(this.cube);
        return body;
    }

    /** Steps like the cube's tick (solved velocity plus one tick of gravity) until the body sleeps. */
    private Vector3d settle(CubeRigidBody body, Vector3d com, double floorY) {
        Vector3d velocity = ZERO;
        // The 200-tick cap lets a body that never sleeps fail at the assertion below instead of
        // looping forever.
        for (int tick = 0; tick < 200 && !body.isResting(); tick++) {
            // Each tick adds -0.08 to the last solved velocity as gravity, and 0.08 is also passed
            // to step.
            com = body.step(this.cube, com, velocity.func_72441_c(0, -0.08, 0), DOWN, 0.08, this.floor);
            velocity = body.takeSolvedVelocity();
            // Allows the centre to dip at most 0.02 below its resting height.
            assertTrue(com.field_72448_b > floorY - 0.02, "sank into the floor at tick " + tick + ": " + com);
        }
        assertTrue(body.isResting(), "came to rest");
        return com;
    }

    @Test
    void fallingCubeLandsOnTheFloorAndRestsUntilDisturbed() {
        CubeRigidBody body = controlledBody();
        // Resting means the centre of mass sits the model half height above the floor top at y =
        // 0, and the cube starts 0.5 higher.
        double half = CubeModelCollisionHelper.modelHalfHeight(this.cube);
        Vector3d com = settle(body, new Vector3d(0, half + 0.5, 0), half);
        assertVec(0, half, 0, com, 0.02);
        assertTrue(body.isGrounded());

        // Asleep: a tick of gravity leaves it exactly where it is, with no velocity handed out.
        assertSame(com, body.step(this.cube, com, new Vector3d(0, -0.08, 0), DOWN, 0.08, this.floor));
        assertEquals(ZERO, body.takeSolvedVelocity());
        assertTrue(body.isResting());

        // A sideways 0.05 in the velocity is enough to wake the body.
        body.step(this.cube, com, new Vector3d(0.05, -0.08, 0), DOWN, 0.08, this.floor);
        assertFalse(body.isResting(), "a sideways shove wakes it");
        com = settle(body, com, half);

        // An empty obstacle list means no floor is under the cube.
        body.step(this.cube, com, ZERO, DOWN, 0.08, Collections.<CubePhysics.Obstacle>emptyList());
        assertFalse(body.isResting(), "losing its support wakes it");
    }

    @Test
    void spinIsHeldUntilControlThenTurnsTheBodyWithDragAndACap() {
        CubeRigidBody body = new CubeRigidBody();
        // Spin added before control is only held, not applied.
        body.addSpin(new Vector3d(0, 0.1, 0));
        assertEquals(ZERO, body.getAngularVelocity(), "pending while not controlling");
        body.beginControl(this.cube, DOWN);
        body.configure(this.cube);
        // configure makes the held spin active.
        assertVec(0, 0.1, 0, body.getAngularVelocity(), EPS);

        // The centre is at y 10 with no obstacles, so nothing stops the turn.
        body.step(this.cube, new Vector3d(0, 10, 0), ZERO, DOWN, 0.08, Collections.<CubePhysics.Obstacle>emptyList());
        // About 0.1 rad about +Y: x turns to (cos, 0, -sin); drag 0.995 once per tick.
        assertVec(Math.cos(0.1), 0, -Math.sin(0.1), body.axisX(), 1e-3);
        assertVec(0, 0.1 * 0.995, 0, body.getAngularVelocity(), EPS);

        body.addSpin(new Vector3d(5, 0, 0));
        // Adding 5 about x to 0.0995 about y would give a length of about 5.001, which is cut to
        // 1.5.
        assertEquals(1.5, body.getAngularVelocity().func_72433_c(), EPS, "capped at 1.5 rad/tick");
    }

    /** What one orientation packet carries: the owner's orientation and spin as floats, and control. */
    private static void send(CubeRigidBody owner, CubeRigidBody remote, List<float[]> sent) {
        // Orientation and spin are narrowed to floats, as in the packet.
        Vector3d spin = owner.getAngularVelocity();
        float[] sample = {owner.orientationX(), owner.orientationY(), owner.orientationZ(), owner.orientationW(),
                (float) spin.field_72450_a, (float) spin.field_72448_b, (float) spin.field_72449_c};
        sent.add(sample);
        // The remote body gets the floats back widened to doubles, together with the owner's
        // control flag.
        remote.acceptFromNetwork(sample[0], sample[1], sample[2], sample[3],
                new Vector3d(sample[4], sample[5], sample[6]), owner.isControlling());
    }

    private static void assertOrientation(float[] expected, Quaternion actual) {
        assertEquals(expected[0], actual.func_195889_a(), 1e-5);
        assertEquals(expected[1], actual.func_195891_b(), 1e-5);
        assertEquals(expected[2], actual.func_195893_c(), 1e-5);
        assertEquals(expected[3], actual.func_195894_d(), 1e-5);
    }

    private void tumble(CubeRigidBody owner) {
        // One free step at y 10 with no obstacles advances the owner's orientation by its spin.
        owner.step(this.cube, new Vector3d(0, 10, 0), ZERO, DOWN, 0.08, Collections.<CubePhysics.Obstacle>emptyList());
    }

    @Test
    void remoteCopyAdoptsTheFirstStateThenPlaysOutOnePerTickCatchingUp() {
        CubeRigidBody owner = new CubeRigidBody();
        // Spin is added before control, so configure applies it.
        owner.addSpin(new Vector3d(0.2, 0.3, 0));
        owner.beginControl(this.cube, DOWN);
        owner.configure(this.cube);
        tumble(owner);
        CubeRigidBody remote = new CubeRigidBody();
        List<float[]> sent = new ArrayList<>();

        // The first sample is adopted at once: it shows at partial tick 0, and its spin is copied
        // exactly.
        send(owner, remote, sent);
        assertTrue(remote.isControlling());
        assertOrientation(sent.get(0), remote.renderOrientation(0.0F));
        assertVec(sent.get(0)[4], sent.get(0)[5], sent.get(0)[6], remote.getAngularVelocity(), 0);

        // Samples 1 to 4 are queued on the remote without being shown yet.
        for (int i = 1; i <= 4; i++) {
            tumble(owner);
            send(owner, remote, sent);
        }
        // Four queued: the first is skipped to as the baseline, the second becomes current.
        remote.advanceClientTick();
        assertOrientation(sent.get(1), remote.renderOrientation(0.0F));
        assertOrientation(sent.get(2), remote.renderOrientation(1.0F));
        // The next tick makes sample 2 current and sample 3 the target.
        remote.advanceClientTick();
        assertOrientation(sent.get(2), remote.renderOrientation(0.0F));
        assertOrientation(sent.get(3), remote.renderOrientation(1.0F));

        // Overflowing the four-sample buffer drops the oldest and snaps instead of slerping.
        for (int i = 5; i <= 8; i++) {
            tumble(owner);
            send(owner, remote, sent);
        }
        // With samples 0 to 8 sent, index 6 shows at both partial ticks 0 and 1.
        remote.advanceClientTick();
        assertOrientation(sent.get(6), remote.renderOrientation(0.0F));
        assertOrientation(sent.get(6), remote.renderOrientation(1.0F));
    }

    /** What EntityMixin makes of every entity: a holder of a cube body. */
    private static final class HolderCube extends Cube implements ICubeRigidBodyHolder {
        /**
         * Null until gravitymod$setCubeBody is called.
         */
        private CubeRigidBody body;

        HolderCube(World world) {
            super(world);
        }

        @Override
        public CubeRigidBody gravitymod$getCubeBody() {
            return this.body;
        }

        @Override
        public void gravitymod$setCubeBody(CubeRigidBody body) {
            this.body = body;
        }
    }

    @Test
    void aControllingBodyIsSavedWithTheCubeAndLoadsBack() {
        HolderCube saved = new HolderCube(new ServerWorld());
        CompoundNBT tag = new CompoundNBT();
        saved.gravitymod$setCubeBody(new CubeRigidBody());
        CubePhysics.save(saved, tag);
        // A body that is not controlling writes no keys to the tag.
        assertTrue(tag.func_150296_c().isEmpty(), "a body that does not control the cube is not saved");

        // A controlling body with spin, stepped once, is saved into the same tag.
        CubeRigidBody body = controlledBody();
        body.addSpin(new Vector3d(0.2, 0.3, 0));
        tumble(body);
        saved.gravitymod$setCubeBody(body);
        CubePhysics.save(saved, tag);
        HolderCube loaded = new HolderCube(new ServerWorld());
        // load puts a new body into the second holder.
        CubePhysics.load(loaded, tag);
        CubeRigidBody copy = loaded.gravitymod$getCubeBody();
        assertTrue(copy.isControlling());
        // Orientation is compared at partial tick 0, and spin within EPS.
        assertOrientation(new float[]{body.orientationX(), body.orientationY(), body.orientationZ(), body.orientationW()},
                copy.renderOrientation(0.0F));
        assertVec(body.getAngularVelocity().field_72450_a, body.getAngularVelocity().field_72448_b,
                body.getAngularVelocity().field_72449_c, copy.getAngularVelocity(), EPS);
    }
}
