package uk.co.fenvevio.gravitymod.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * Rigid-body state for a cube: a persistent orientation quaternion, angular and linear velocity, intrinsic
 * half-extents, and a substepped sequential-impulse solve for contact and friction against a list of obstacles.
 *
 * <p>Contacts come from a separating-axis test (face and edge-edge cases), and the solve applies normal restitution,
 * tangent-impulse scatter on hard hits and a positional push-out. Orientation and spin are synced to remote copies,
 * which play them out from a small buffer with slerp interpolation.
 */
public final class CubeRigidBody {
    /** Body mass. */
    private static final double MASS = 1.0;
    /** Maximum travel between collision checks; faster motion is substepped so contacts are not missed. */
    private static final double SUBSTEP_TRAVEL = 0.15;
    private static final int MAX_SUBSTEPS = 12;
    private static final int VELOCITY_ITERATIONS = 8;
    private static final int POSITION_ITERATIONS = 4;
    private static final int RESTITUTION_ITERATIONS = 4;
    private static final double CONTACT_SKIN = 0.008;
    private static final double PENETRATION_SLOP = 0.0002;
    private static final double REST_GAP = 0.002;
    private static final double REST_MAX_PENETRATION = 0.01;
    private static final double POSITION_BIAS = 0.6;
    private static final int PUSH_OUT_PASSES = 3;
    private static final double MAX_CORRECTION = 0.2;
    private static final double BASE_TICK_GRAVITY = 0.08;
    private static final double RESTITUTION_THRESHOLD = 0.25;
    /**
     * Expressed in ticks of gravity (0.25 / 0.08 = 3.125), so impactThreshold scales it with
     * stronger gravity: tickGravity 0.16 gives 0.5.
     */
    private static final double RESTITUTION_THRESHOLD_TICKS = RESTITUTION_THRESHOLD / BASE_TICK_GRAVITY;
    private static final int MAX_CONTACTS = 32;
    private static final double EDGE_AXIS_BIAS = 0.002;
    /** Linear / angular speed under which the body counts as at rest, and how many ticks must hold before sleeping. */
    private static final double REST_LINEAR_SPEED = 0.005;
    private static final double REST_ANGULAR_SPEED = 0.02;
    private static final int REST_TICKS = 6;
    /** Hard cap on the tumble rate so a hard landing cannot make the model strobe-spin wildly. */
    private static final double MAX_ANGULAR_SPEED = 1.5;
    /** Angular velocity multiplier applied each tick (light drag so a flick stops spinning eventually). */
    private static final double ANGULAR_DRAG = 0.995;
    /** Impact scatter: only a real impact (closing speed above this) deflects sliding; it scales with the impact
     *  speed and is capped by the friction the pressed contacts could supply. */
    private static final double SCATTER_THRESHOLD = 0.35;
    /**
     * 0.35 / 0.08 = 4.375 ticks of gravity, so at base gravity the scatter threshold is 0.35.
     */
    private static final double SCATTER_THRESHOLD_TICKS = SCATTER_THRESHOLD / BASE_TICK_GRAVITY;
    private static final double SCATTER_GAIN = 0.22;
    private static final double SCATTER_MAX = 0.55;
    private static final double SCATTER_TUMBLE = 0.55;
    private static final double SCATTER_SLIDE_EPSILON = 0.0001;
    /** A contact whose normal points more upward than this counts as support. */
    private static final double SUPPORT_DOT = 0.35;
    /** Sideways or upward speed above this wakes a resting body. */
    private static final double WAKE_SPEED = 0.01;
    /** Falling (along the gravity direction) faster than this wakes a resting body. */
    private static final double WAKE_FALL_SPEED = 0.2;
    /**
     * 0.2 / 0.08 = 2.5 ticks of gravity. A downward speed of one tick's base gravity (0.08) stays
     * under it.
     */
    private static final double WAKE_FALL_SPEED_TICKS = WAKE_FALL_SPEED / BASE_TICK_GRAVITY;
    /** Relative orientation tolerance below which the owner skips re-sending state. */
    private static final double SYNC_EPSILON = 1.0e-4;
    /** Remote-render playout buffer depth, and the backlog at which an extra buffered state is skipped per tick. */
    private static final int PLAYOUT_CAPACITY = 4;
    private static final int PLAYOUT_CATCHUP = 3;

    /** Orientation quaternion `(qx, qy, qz, qw)` mapping body-local directions into world space. */
    private double qx;
    private double qy;
    private double qz;
    private double qw = 1.0;
    /** Start-of-tick orientation, for render-time interpolation between simulation ticks. */
    private double px;
    private double py;
    private double pz;
    private double pw = 1.0;
    /** World-space images of the model's +intrinsic x/y/z axes. */
    private Vector3d axisX = new Vector3d(1, 0, 0);
    private Vector3d axisY = new Vector3d(0, 1, 0);
    private Vector3d axisZ = new Vector3d(0, 0, 1);
    /** World-space angular velocity (radians per tick). */
    private Vector3d angularVelocity = Vector3d.field_186680_a;
    private final Random random = new Random();
    /** Spin added while not controlling; adopted as the angular velocity when control begins. */
    private Vector3d pendingSpin = Vector3d.field_186680_a;
    /** Linear velocity (blocks per tick). */
    private Vector3d linearVelocity = Vector3d.field_186680_a;
    /** Outside impact impulses, stored per mass unit. */
    private Vector3d pendingImpulse = Vector3d.field_186680_a;
    /** Solved body velocity, handed out once by {@link #takeSolvedVelocity()}. */
    private Vector3d solvedVelocity;
    /** Whether some contact supported the body during the last step. */
    private boolean grounded;
    private boolean controlling;
    private boolean resting;
    private int restTicks;
    /** The gravity direction last seen — a change wakes the body so it re-evaluates its support. */
    private EnumGravityDirection lastDirection;
    private double tickGravity = BASE_TICK_GRAVITY;
    /** Intrinsic local half-extents (model space: x/z half-side, y half-height). */
    private double halfX = 0.40625;
    private double halfY = 0.40625;
    private double halfZ = 0.40625;
    /** Inverse moments of inertia about the intrinsic axes (mass = 1). */
    private double invIx = 1;
    private double invIy = 1;
    private double invIz = 1;
    /** Render-side playout buffer of authoritative states (remote copies only). Quaternion interpolation between the
     *  buffered neighbours reconstructs rotation directly instead of extrapolating angular velocity. */
    private ArrayDeque<Sample> playout;
    private boolean primed;
    private boolean snapNext;
    /** Last-sent state, for delta suppression (owner side). */
    private double sentX;
    private double sentY;
    private double sentZ;
    private double sentW = 1;
    private boolean sentControlling;
    private boolean everSent;
    /** Three obstacle face axes, three cube face axes and nine edge-edge crosses. */
    private static final int SEPARATION_AXIS_COUNT = 15;

    public boolean isControlling() {
        return this.controlling;
    }

    /** Whether the body has gone to rest. */
    public boolean isResting() {
        return this.resting;
    }

    /** Supported or sleeping. */
    boolean isBraced() {
        return this.resting || this.grounded;
    }

    /** World-space angular velocity (radians per tick). */
    public Vector3d getAngularVelocity() {
        return this.angularVelocity;
    }

    /** World-space images of the model's intrinsic x/y/z axes. */
    public Vector3d axisX() {
        return this.axisX;
    }

    public Vector3d axisY() {
        return this.axisY;
    }

    public Vector3d axisZ() {
        return this.axisZ;
    }

    /// Setup and external reconciliation

    /** Folds an impulsive angular velocity delta (already in world space) into the tumble, or into the pending spin
     *  while not controlling. */
    public void addSpin(Vector3d spin) {
        // While not controlling, spin builds up in pendingSpin, capped at 1.5 rad/tick, and the
        // body is not woken.
        if (!this.controlling) {
            this.pendingSpin = clampSpeed(this.pendingSpin.func_178787_e(spin), MAX_ANGULAR_SPEED);
            return;
        }
        this.angularVelocity = clampSpeed(this.angularVelocity.func_178787_e(spin), MAX_ANGULAR_SPEED);
        this.wake();
    }

    /** Wakes a resting body so it simulates again, restarting the rest countdown. */
    public void wake() {
        this.resting = false;
        this.restTicks = 0;
    }

    /** Clears the resting state without restarting the rest countdown. */
    void disturb() {
        this.resting = false;
    }

    /** Overwrites the orientation (normalised; identity if degenerate) and re-derives the world-axis images. */
    public void setOrientation(double x, double y, double z, double w) {
        double len = Math.sqrt(x * x + y * y + z * z + w * w);
        // A near-zero-length input falls back to identity rather than dividing by zero.
        if (len < 1.0e-12) {
            x = 0;
            y = 0;
            z = 0;
            w = 1;
            len = 1;
        }
        this.qx = x / len;
        this.qy = y / len;
        this.qz = z / len;
        this.qw = w / len;
        this.refreshAxes();
    }

    /**
     * Marks the current orientation as the interpolation baseline for a freshly started render tick.
     */
    public void snapshotOrientation() {
        this.px = this.qx;
        this.py = this.qy;
        this.pz = this.qz;
        this.pw = this.qw;
    }

    /** Rebuilds the world-axis images from the current quaternion (rotates the three intrinsic basis vectors). */
    private void refreshAxes() {
        final double x = this.qx;
        final double y = this.qy;
        final double z = this.qz;
        final double w = this.qw;
        // These are the columns of the unit quaternion's rotation matrix; the identity quaternion
        // gives the world axes.
        this.axisX = new Vector3d(1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w));
        this.axisY = new Vector3d(2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w));
        this.axisZ = new Vector3d(2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y));
    }

    /** Integrates the world-space angular velocity into the quaternion to first order (`q += ½·dt·ω·q`);
     *  renormalised by `setOrientation`. */
    private void integrateRotation(Vector3d omega, double dt) {
        final double magnitude = omega.func_189985_c();
        // Zero spin or a zero step leaves the quaternion untouched and skips renormalising.
        if (magnitude == 0 || dt == 0) return;
        final double k = 0.5 * dt;
        final double sx = k * (omega.field_72450_a * this.qw + omega.field_72448_b * this.qz - omega.field_72449_c * this.qy);
        final double sy = k * (omega.field_72448_b * this.qw + omega.field_72449_c * this.qx - omega.field_72450_a * this.qz);
        final double sz = k * (omega.field_72449_c * this.qw + omega.field_72450_a * this.qy - omega.field_72448_b * this.qx);
        // Example: identity orientation, ω = (0, 0.1, 0) and dt 1 give (0, 0.05, 0, 1). That
        // normalises to a turn of about 0.09996 rad, close to the exact 0.1.
        final double sw = -k * (omega.field_72450_a * this.qx + omega.field_72448_b * this.qy + omega.field_72449_c * this.qz);
        this.setOrientation(this.qx + sx, this.qy + sy, this.qz + sz, this.qw + sw);
    }

    // ===== Rendering =====

    /**
     * The rotation to apply to the (vanilla-upright) model this frame: slerp from the tick-start orientation to the
     * current one, so the tumble animates smoothly between ticks.
     */
    public Quaternion renderOrientation(float partialTicks) {
        if (partialTicks >= 1) {
            return new Quaternion((float) this.qx, (float) this.qy, (float) this.qz, (float) this.qw);
        }
        double ax = this.px;
        double ay = this.py;
        double az = this.pz;
        double aw = this.pw;
        double cos = ax * this.qx + ay * this.qy + az * this.qz + aw * this.qw;
        if (cos < 0) {
            // Shortest arc: negate one endpoint.
            ax = -ax;
            ay = -ay;
            az = -az;
            aw = -aw;
            cos = -cos;
        }
        double startWeight;
        double endWeight;
        // A cosine of 0.9995 is about 1.8° between the quaternions; the sine in the slerp
        // denominator would be near zero.
        if (cos > 0.9995) {
            // Nearly parallel: linear blend is stable and avoids the slerp's 0/0.
            startWeight = 1 - partialTicks;
            endWeight = partialTicks;
        } else {
            final double omegaAngle = Math.acos(cos);
            final double s = Math.sin(omegaAngle);
            startWeight = Math.sin((1 - partialTicks) * omegaAngle) / s;
            endWeight = Math.sin(partialTicks * omegaAngle) / s;
        }
        final double rx = startWeight * ax + endWeight * this.qx;
        final double ry = startWeight * ay + endWeight * this.qy;
        final double rz = startWeight * az + endWeight * this.qz;
        final double rw = startWeight * aw + endWeight * this.qw;
        final double len = Math.sqrt(rx * rx + ry * ry + rz * rz + rw * rw);
        // Guards the division: a collapsed blend falls back to the current orientation.
        if (len < 1.0e-12) {
            return new Quaternion((float) this.qx, (float) this.qy, (float) this.qz, (float) this.qw);
        }
        return new Quaternion((float) (rx / len), (float) (ry / len), (float) (rz / len), (float) (rw / len));
    }

    // ===== Control gating =====

    /**
     * Starts physics control. On the off-to-on transition the orientation is set upright from the entity's facing and
     * the pending spin becomes the angular velocity. While already controlling it only snapshots the interpolation
     * baseline.
     */
    void beginControl(Entity cube, EnumGravityDirection direction) {
        // Only the off-to-on transition resets the orientation and takes over pending spin;
        // repeated calls just move the interpolation baseline.
        if (!this.controlling) {
            this.adoptFacing(cube, direction);
            this.controlling = true;
            this.angularVelocity = this.pendingSpin;
            this.pendingSpin = Vector3d.field_186680_a;
            this.wake(); // physics control can spin the model up again
        }
        this.snapshotOrientation();
    }

    /** Ends physics control: zeroes all motion and turns the model upright to the entity's facing. */
    void releaseControl(Entity cube, EnumGravityDirection direction) {
        // Motion is cleared only on the on-to-off transition, but the facing is reapplied on every
        // call.
        if (this.controlling) {
            this.controlling = false;
            this.angularVelocity = Vector3d.field_186680_a;
            this.pendingSpin = Vector3d.field_186680_a;
            this.linearVelocity = Vector3d.field_186680_a;
            this.pendingImpulse = Vector3d.field_186680_a;
            this.solvedVelocity = null;
            this.wake();
        }
        this.adoptFacing(cube, direction);
        this.snapshotOrientation();
    }

    /**
     * Orients the body upright in the given gravity frame, turned to the entity's body yaw (plain yaw for entities
     * that are not living).
     */
    private void adoptFacing(Entity cube, EnumGravityDirection direction) {
        final float facing = cube instanceof LivingEntity ? ((LivingEntity) cube).field_70761_aq : cube.field_70177_z;
        final double rad = Math.toRadians(facing);
        final double cos = Math.cos(rad);
        final double sin = Math.sin(rad);
        final Vector3d forward = direction.adjustVec(new Vector3d(cos, 0, sin));
        final Vector3d up = direction.adjustVec(new Vector3d(0, 1, 0));
        // right equals forward × up: (cos, 0, sin) × (0, 1, 0) = (-sin, 0, cos). Together the
        // three make the right-handed basis that setFromAxes expects.
        final Vector3d right = direction.adjustVec(new Vector3d(-sin, 0, cos));
        this.setFromAxes(forward, up, right);
    }

    /** Sets the orientation from an orthonormal set of world-space axis images (rotation-matrix-to-quaternion). */
    private void setFromAxes(Vector3d x, Vector3d y, Vector3d z) {
        // Rotation matrix from axes (columns x, y, z):
        //   m00=x.x m01=y.x m02=z.x
        //   m10=x.y m11=y.y m12=z.y
        //   m20=x.z m21=y.z m22=z.z
        final double m00 = x.field_72450_a;
        final double m10 = x.field_72448_b;
        final double m20 = x.field_72449_c;
        final double m01 = y.field_72450_a;
        final double m11 = y.field_72448_b;
        final double m21 = y.field_72449_c;
        final double m02 = z.field_72450_a;
        final double m12 = z.field_72448_b;
        final double m22 = z.field_72449_c;
        final double trace = m00 + m11 + m22;
        final double rx;
        final double ry;
        final double rz;
        final double rw;
        // Branching on the largest of the trace and the diagonal entries keeps s away from zero.
        // Identity axes give trace 3, s = 4, w = 1 and x = y = z = 0.
        if (trace > 0) {
            final double s = Math.sqrt(trace + 1) * 2;
            rw = 0.25 * s;
            rx = (m21 - m12) / s;
            ry = (m02 - m20) / s;
            rz = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            final double s = Math.sqrt(1 + m00 - m11 - m22) * 2;
            rw = (m21 - m12) / s;
            rx = 0.25 * s;
            ry = (m01 + m10) / s;
            rz = (m02 + m20) / s;
        } else if (m11 > m22) {
            final double s = Math.sqrt(1 + m11 - m00 - m22) * 2;
            rw = (m02 - m20) / s;
            rx = (m01 + m10) / s;
            ry = 0.25 * s;
            rz = (m12 + m21) / s;
        } else {
            final double s = Math.sqrt(1 + m22 - m00 - m11) * 2;
            rw = (m10 - m01) / s;
            rx = (m02 + m20) / s;
            ry = (m12 + m21) / s;
            rz = 0.25 * s;
        }
        this.setOrientation(rx, ry, rz, rw);
    }

    /** Takes the half-extents from the entity's model and derives the solid-box inverse inertia from them. */
    void configure(Entity cube) {
        this.halfX = CubeModelCollisionHelper.modelHalfSide(cube);
        this.halfZ = this.halfX;
        this.halfY = CubeModelCollisionHelper.modelHalfHeight(cube);
        // A solid box with half-extents a and b has I = m(a² + b²)/3. With every half-extent
        // 0.40625, each inverse inertia is 3 / 0.330 ≈ 9.09. Until configure runs, the inverse
        // inertias stay at 1.
        this.invIx = 3.0 / (MASS * (this.halfY * this.halfY + this.halfZ * this.halfZ));
        this.invIy = 3.0 / (MASS * (this.halfX * this.halfX + this.halfZ * this.halfZ));
        this.invIz = 3.0 / (MASS * (this.halfX * this.halfX + this.halfY * this.halfY));
    }

    /** Applies the world-space inverse inertia tensor (diagonal in the intrinsic axes) to a vector. */
    private Vector3d applyInverseInertia(Vector3d v) {
        // The intrinsic axes are orthonormal, so projecting onto each, scaling and summing applies
        // the diagonal tensor in world space.
        return this.axisX.func_186678_a(this.axisX.func_72430_b(v) * this.invIx)
                .func_178787_e(this.axisY.func_186678_a(this.axisY.func_72430_b(v) * this.invIy))
                .func_178787_e(this.axisZ.func_186678_a(this.axisZ.func_72430_b(v) * this.invIz));
    }

    /** Applies the world-space inertia tensor to a vector. */
    private Vector3d applyInertia(Vector3d v) {
        return this.axisX.func_186678_a(this.axisX.func_72430_b(v) / this.invIx)
                .func_178787_e(this.axisY.func_186678_a(this.axisY.func_72430_b(v) / this.invIy))
                .func_178787_e(this.axisZ.func_186678_a(this.axisZ.func_72430_b(v) / this.invIz));
    }

    /** Explicit gyroscopic term for this substep: `-dt · I⁻¹(ω × Iω)`. */
    private Vector3d gyroscopicDelta(double dt) {
        if (this.angularVelocity.func_189985_c() == 0) {
            return Vector3d.field_186680_a;
        }
        return this.applyInverseInertia(this.angularVelocity.func_72431_c(this.applyInertia(this.angularVelocity)))
                .func_186678_a(-dt);
    }

    /** Inverse effective mass of the body at offset `r` along `direction`. */
    private double inverseEffectiveMass(Vector3d r, Vector3d direction) {
        // Returns the inverse effective mass 1/m + n·((I⁻¹(r×n))×r). At r = 0 it is exactly 1 for
        // mass 1; an offset adds a rotational share.
        final Vector3d angular = this.applyInverseInertia(r.func_72431_c(direction)).func_72431_c(r);
        return 1.0 / MASS + direction.func_72430_b(angular);
    }

    double inverseEffectiveMassAt(Vector3d r, Vector3d direction) {
        return this.inverseEffectiveMass(r, direction);
    }

    /** Velocity of the body point at offset `r` from the centre of mass. */
    private Vector3d pointVelocity(Vector3d r) {
        return this.linearVelocity.func_178787_e(this.angularVelocity.func_72431_c(r));
    }

    /** A speed threshold expressed in ticks of gravity, never below the base gravity. */
    private double impactThreshold(double ticks) {
        // Weaker gravity is floored at the base value: 3.125 ticks with tickGravity 0.04 still
        // gives 0.25.
        return ticks * Math.max(BASE_TICK_GRAVITY, this.tickGravity);
    }

    // ===== Physics step (owner side) =====

    /**
     * Advances the body one tick against the obstacles and returns the new centre-of-mass position.
     *
     * <p>The velocity is the given movement plus pending impulses. Motion is substepped by its travel; each substep
     * solves contact velocities, integrates, applies restitution and impact scatter, then pushes out of penetration.
     * A supported, slow body goes to rest after a few ticks, and a resting body skips the solve while it stays
     * supported and undisturbed.
     */
    Vector3d step(
        Entity cube,
        Vector3d com,
        Vector3d movement,
        EnumGravityDirection direction,
        double tickGravity,
        List<CubePhysics.Obstacle> obstacles
    ) {
        final Vector3d up = direction.adjustVec(new Vector3d(0, 1, 0));
        // Gravity per tick scales the impact thresholds below.
        this.tickGravity = tickGravity;

        // Position moves only by velocity*dt, with a short collision push-out applied after.
        this.linearVelocity = sanitise(movement).func_178787_e(this.pendingImpulse);
        this.pendingImpulse = Vector3d.field_186680_a;
        // A changed gravity direction means the support under the body changed, so it re-evaluates.
        if (direction != this.lastDirection) {
            this.lastDirection = direction;
            this.wake();
        }
        // A resting body stays asleep only while its velocity would not move it.
        if (this.resting && isDisturbed(direction, this.linearVelocity, impactThreshold(WAKE_FALL_SPEED_TICKS))) {
            this.wake();
        }
        if (this.resting) {
            // dt 1 makes the search cover a full tick of the incoming motion.
            final List<Contact> restContacts = collectContacts(cube, com, obstacles, 1);
            // Sleep holds only while some contact still supports the body and nothing sinks 0.01
            // or deeper. Otherwise the body wakes and is solved this same tick.
            if (this.isSupported(restContacts, up) && deepest(restContacts) < REST_MAX_PENETRATION) {
                this.linearVelocity = Vector3d.field_186680_a;
                this.solvedVelocity = Vector3d.field_186680_a;
                this.grounded = true;
                return com;
            }
            this.wake();
        }
        final double radius = Math.sqrt(this.halfX * this.halfX + this.halfY * this.halfY + this.halfZ * this.halfZ);
        // Travel is the larger of the centre's speed and the fastest corner speed from spin. The
        // corner speed is angular speed times the half-diagonal, about 0.704 for half-extents of
        // 0.40625.
        final double travel = Math.max(this.linearVelocity.func_72433_c(), this.angularVelocity.func_72433_c() * radius);
        // Cap travel per collision check: substeps = ceil(travel / SUBSTEP_TRAVEL), clamped to 1..MAX_SUBSTEPS.
        // Contacts are re-queried fresh each substep and never kept across ticks.
        final int substeps = MathHelper.func_76125_a((int) Math.ceil(travel / SUBSTEP_TRAVEL), 1, MAX_SUBSTEPS);
        final double dt = 1.0 / substeps;
        boolean supported = false;
        double penetration = 0;
        for (int step = 0; step < substeps; ++step) {
            // Contacts are rebuilt from the current position and velocity every substep, and their
            // accumulated impulses start from zero.
            final List<Contact> contacts = this.collectContacts(cube, com, obstacles, dt);
            supported |= this.isSupported(contacts, up);
            this.solveVelocities(contacts, dt);
            com = com.func_178787_e(this.linearVelocity.func_186678_a(dt));
            // Applied after the velocity solve and before the orientation update. With equal
            // inertia on all three axes, as the default cube has, ω × Iω is zero and nothing is
            // added.
            this.angularVelocity = this.angularVelocity.func_178787_e(this.gyroscopicDelta(dt));
            this.integrateRotation(this.angularVelocity, dt);
            // Restitution and scatter reuse this substep's contacts, with the impact speeds and
            // impulses recorded before integration.
            this.applyRestitution(contacts);
            this.applyImpactScatter(contacts);
            // Up to three fresh contact queries per substep, stopping once the deepest point is
            // within PENETRATION_SLOP. prepareContacts is needed because new contacts carry
            // placeholder masses of 1.
            for (int i = 0; i < PUSH_OUT_PASSES; ++i) {
                final List<Contact> settleContacts = this.collectContacts(cube, com, obstacles, dt);
                // Only the last pass's value survives, and it feeds the sleep test after the loop.
                penetration = deepest(settleContacts);
                if (penetration <= PENETRATION_SLOP) {
                    break;
                }
                this.prepareContacts(settleContacts, dt);
                com = com.func_178787_e(this.solvePositions(settleContacts, dt));
            }
        }
        // Drag is applied once per tick, not per substep: after 100 ticks of free spin about
        // 0.995^100 ≈ 0.61 of the spin remains.
        this.angularVelocity = clampSpeed(this.angularVelocity.func_186678_a(ANGULAR_DRAG), MAX_ANGULAR_SPEED);
        this.grounded = supported;
        this.solvedVelocity = this.linearVelocity;

        // Sleep detection: supported, barely penetrating and barely moving for REST_TICKS ticks in a row.
        if (supported
                && penetration < REST_MAX_PENETRATION
                && this.linearVelocity.func_189985_c() < REST_LINEAR_SPEED * REST_LINEAR_SPEED
                && this.angularVelocity.func_189985_c() < REST_ANGULAR_SPEED * REST_ANGULAR_SPEED) {
            // Needs REST_TICKS quiet ticks in a row; any tick that fails the test resets the
            // count.
            if (++this.restTicks >= REST_TICKS) {
                this.resting = true;
                this.angularVelocity = Vector3d.field_186680_a;
                this.linearVelocity = Vector3d.field_186680_a;
                this.solvedVelocity = Vector3d.field_186680_a;
            }
        } else {
            this.restTicks = 0;
        }
        return com;
    }

    /** Whether the injected velocity is moving the body enough to end its rest. */
    private static boolean isDisturbed(EnumGravityDirection direction, Vector3d velocity, double wakeFallSpeed) {
        final Vector3d local = direction.inverseAdjustVec(velocity);
        // Velocity is expressed in the gravity frame, where y is up. Horizontal speed over 0.01,
        // rising over 0.01, or falling faster than wakeFallSpeed counts as a disturbance.
        return local.field_72450_a * local.field_72450_a + local.field_72449_c * local.field_72449_c > WAKE_SPEED * WAKE_SPEED
                || local.field_72448_b > WAKE_SPEED || local.field_72448_b < -wakeFallSpeed;
    }

    private static double deepest(List<Contact> contacts) {
        double deepest = 0;
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            deepest = Math.max(deepest, contacts.get(i).depth);
        }
        return deepest;
    }

    private boolean isSupported(List<Contact> contacts, Vector3d up) {
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            final Contact contact = contacts.get(i);
            // A contact supports if it lies within the skin and its normal is within about 69.5°
            // of up (the angle whose cosine is 0.35).
            if (contact.depth > -CONTACT_SKIN && contact.normal.func_72430_b(up) > SUPPORT_DOT) {
                return true;
            }
        }
        return false;
    }

    private void solveVelocities(List<Contact> contacts, double dt) {
        if (contacts.isEmpty()) {
            return;
        }
        this.prepareContacts(contacts, dt);
        for (int iteration = 0; iteration < VELOCITY_ITERATIONS; ++iteration) {
            for (int i = 0, size = contacts.size(); i < size; ++i) {
                final Contact contact = contacts.get(i);
                this.solveNormal(contact);
                this.solveFriction(contact);
            }
        }
    }

    private void prepareContacts(List<Contact> contacts, double dt) {
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            contacts.get(i).prepare(this, dt);
        }
    }

    /** Velocity-level restitution for contacts that struck faster than the threshold, applied after the substep's
     *  velocity solve and integration. */
    private void applyRestitution(List<Contact> contacts) {
        final double restitutionThreshold = impactThreshold(RESTITUTION_THRESHOLD_TICKS);
        for (int iteration = 0; iteration < RESTITUTION_ITERATIONS; ++iteration) {
            for (int i = 0, size = contacts.size(); i < size; ++i) {
                final Contact contact = contacts.get(i);
                // Only contacts that bounce, were pushed this substep and struck faster than the
                // threshold get restitution. With tickGravity 0.08 the threshold is 3.125 × 0.08 =
                // 0.25.
                if (contact.restitution <= 0 || contact.normalImpulse <= 0 || contact.approachSpeed > -restitutionThreshold) {
                    continue;
                }
                final Vector3d vr = this.pointVelocity(contact.r).func_178788_d(contact.otherPointVelocity());
                // Targets a separating normal speed of restitution times the pre-solve impact
                // speed: restitution 0.5 with approach -0.6 aims for +0.3.
                double lambda = (-contact.restitution * contact.approachSpeed - vr.func_72430_b(contact.normal)) / contact.inverseNormalMass;
                // Clamped against the impulse the velocity solve already built up, so the bounce
                // can add push but never drive the total below zero.
                final double total = Math.max(0, contact.normalImpulse + lambda);
                lambda = total - contact.normalImpulse;
                contact.normalImpulse = total;
                this.applyContactImpulse(contact, contact.normal.func_186678_a(lambda));
            }
        }
    }

    /** A hard impact adds a little tangential speed along the current slide (or a random tangent when not sliding)
     *  plus a matching tumble, bounded by the friction the pressed contacts could supply. */
    private void applyImpactScatter(List<Contact> contacts) {
        final double scatterThreshold = impactThreshold(SCATTER_THRESHOLD_TICKS);
        Contact impact = null;
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            final Contact contact = contacts.get(i);
            if (contact.normalImpulse <= 0 || contact.approachSpeed > -scatterThreshold) {
                continue;
            }
            if (impact == null || contact.approachSpeed < impact.approachSpeed) {
                impact = contact;
            }
        }
        if (impact == null) {
            return;
        }
        // All contacts sharing the hit's normal pressed together — their summed impulse bounds the friction the
        // surface could have provided this step.
        double loadedImpulse = 0;
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            final Contact contact = contacts.get(i);
            // Contacts whose normals are within about 8° of the hit (dot above 0.99) count as
            // pressed against the same surface.
            if (contact.normal.func_72430_b(impact.normal) > 0.99) {
                loadedImpulse += contact.normalImpulse;
            }
        }
        final Vector3d normal = impact.normal;
        final Vector3d slide = this.linearVelocity.func_178788_d(normal.func_186678_a(this.linearVelocity.func_72430_b(normal)));
        final double slideSpeed = slide.func_72433_c();
        double deltaV = Math.min(SCATTER_GAIN * -impact.approachSpeed, SCATTER_MAX);
        // A surface can deliver at most friction·(pressed impulse) of tangential momentum this step.
        deltaV = Math.min(deltaV, impact.friction * loadedImpulse / MASS);
        // Keeps the slide speed after scatter at or below SCATTER_MAX. Example: approach -1.0
        // gives 0.22; friction 0.6 with load 0.5 allows 0.3; sliding at 0.4 leaves room for 0.15,
        // so 0.15 is added.
        deltaV = Math.min(deltaV, SCATTER_MAX - slideSpeed);
        if (deltaV <= 0) {
            return;
        }
        final Vector3d sideways = slideSpeed > SCATTER_SLIDE_EPSILON
                ? slide.func_186678_a(1.0 / slideSpeed)
                : this.randomTangent(normal);
        // The mean half-extent serves as the lever arm: with 0.40625 and deltaV 0.15 the tumble is
        // 0.55 × 0.15 / 0.40625 ≈ 0.20 rad/tick about normal × sideways.
        final double radius = (this.halfX + this.halfY + this.halfZ) / 3.0;
        this.linearVelocity = this.linearVelocity.func_178787_e(sideways.func_186678_a(deltaV));
        this.angularVelocity = clampSpeed(
                this.angularVelocity.func_178787_e(normal.func_72431_c(sideways).func_186678_a(SCATTER_TUMBLE * deltaV / radius)),
                MAX_ANGULAR_SPEED
        );
    }

    private Vector3d randomTangent(Vector3d normal) {
        // The helper axis is chosen so it is not nearly parallel to the normal, keeping the cross
        // product non-degenerate.
        final Vector3d helperAxis = Math.abs(normal.field_72448_b) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
        final Vector3d tangent1 = normal.func_72431_c(helperAxis).func_72432_b();
        final Vector3d tangent2 = normal.func_72431_c(tangent1);
        final double angle = this.random.nextDouble() * (Math.PI * 2);
        return tangent1.func_186678_a(Math.cos(angle)).func_178787_e(tangent2.func_186678_a(Math.sin(angle)));
    }

    private void solveNormal(Contact contact) {
        final Vector3d pointVelocity = this.pointVelocity(contact.r).func_178788_d(contact.otherPointVelocity());
        final double normalVelocity = pointVelocity.func_72430_b(contact.normal);
        double lambda = (contact.targetNormalSpeed - normalVelocity) / contact.inverseNormalMass;
        // The running normal impulse stays at or above zero, so a contact can only push.
        final double accumulated = Math.max(0, contact.normalImpulse + lambda);
        lambda = accumulated - contact.normalImpulse;
        contact.normalImpulse = accumulated;
        this.applyContactImpulse(contact, contact.normal.func_186678_a(lambda));
    }

    private void solveFriction(Contact contact) {
        // Friction needs a pressing normal impulse and a contact no further out than the skin.
        if (contact.normalImpulse <= 0 || contact.depth < -CONTACT_SKIN) {
            return;
        }
        final Vector3d pointVelocity = this.pointVelocity(contact.r).func_178788_d(contact.otherPointVelocity());
        // Both tangent directions are clamped together, so the total friction impulse never
        // exceeds friction × normal impulse. Friction 0.6 with normal impulse 0.5 allows 0.3.
        final double limit = contact.friction * contact.normalImpulse;
        double lambda1 = -pointVelocity.func_72430_b(contact.tangent1) / contact.inverseTangentMass1;
        double lambda2 = -pointVelocity.func_72430_b(contact.tangent2) / contact.inverseTangentMass2;
        double accumulated1 = contact.tangentImpulse1 + lambda1;
        double accumulated2 = contact.tangentImpulse2 + lambda2;
        final double magnitude = Math.sqrt(accumulated1 * accumulated1 + accumulated2 * accumulated2);
        if (magnitude > limit && magnitude > 0) {
            final double scale = limit / magnitude;
            accumulated1 *= scale;
            accumulated2 *= scale;
        }
        // Only the change in the clamped accumulated impulses is applied.
        final Vector3d impulse = contact.tangent1.func_186678_a(accumulated1 - contact.tangentImpulse1)
                .func_178787_e(contact.tangent2.func_186678_a(accumulated2 - contact.tangentImpulse2));
        contact.tangentImpulse1 = accumulated1;
        contact.tangentImpulse2 = accumulated2;
        this.applyContactImpulse(contact, impulse);
    }

    private void applyContactImpulse(Contact contact, Vector3d impulse) {
        this.linearVelocity = this.linearVelocity.func_178787_e(impulse.func_186678_a(1.0 / MASS));
        this.angularVelocity = this.angularVelocity.func_178787_e(this.applyInverseInertia(contact.r.func_72431_c(impulse)));
        contact.applyToOther(impulse);
    }

    private Vector3d solvePositions(List<Contact> contacts, double dt) {
        if (contacts.isEmpty()) {
            return Vector3d.field_186680_a;
        }
        boolean penetrating = false;
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            final Contact contact = contacts.get(i);
            contact.positionImpulse = 0;
            penetrating |= contact.depth > PENETRATION_SLOP;
        }
        if (!penetrating) {
            return Vector3d.field_186680_a;
        }
        Vector3d linear = Vector3d.field_186680_a;
        Vector3d angular = Vector3d.field_186680_a;
        for (int iteration = 0; iteration < POSITION_ITERATIONS; ++iteration) {
            for (int i = 0, size = contacts.size(); i < size; ++i) {
                final Contact contact = contacts.get(i);
                if (contact.depth <= PENETRATION_SLOP) {
                    continue;
                }
                // For a lone contact each pass aims to remove 60% of the depth beyond the slop,
                // capped at MAX_CORRECTION. Dividing by dt here and multiplying by dt on return
                // cancels out, so depth 0.0502 gives a 0.03 push at any dt, and even depth 1.0
                // moves at most 0.12.
                final double target = Math.min(contact.depth - PENETRATION_SLOP, MAX_CORRECTION) * POSITION_BIAS / dt;
                // Position correction runs on its own pseudo-velocities that start at zero, so it
                // never changes the real linear or angular velocity.
                final Vector3d pseudoPointVelocity = linear.func_178787_e(angular.func_72431_c(contact.r));
                double lambda = (target - pseudoPointVelocity.func_72430_b(contact.normal)) / contact.inverseNormalMass;
                // Clamping the accumulated impulse rather than each delta lets later iterations
                // take back overshoot, while the total never pulls the body inward.
                final double accumulated = Math.max(0, contact.positionImpulse + lambda);
                lambda = accumulated - contact.positionImpulse;
                contact.positionImpulse = accumulated;
                linear = linear.func_178787_e(contact.normal.func_186678_a(lambda / MASS));
                angular = angular.func_178787_e(this.applyInverseInertia(contact.r.func_72431_c(contact.normal.func_186678_a(lambda))));
            }
        }
        // The angular part turns the orientation right away; the linear part is returned for the
        // caller to add to the centre of mass.
        this.integrateRotation(angular, dt);
        return linear.func_186678_a(dt);
    }

    private List<Contact> collectContacts(Entity cube, Vector3d com, List<CubePhysics.Obstacle> obstacles, double dt) {
        final List<Contact> contacts = new ArrayList<>();
        if (obstacles.isEmpty()) {
            return contacts;
        }
        // Bounding sphere padded by the skin and this substep's swept motion; the padding also bounds the SAT.
        final double radius = Math.sqrt(this.halfX * this.halfX + this.halfY * this.halfY + this.halfZ * this.halfZ);
        // Reach is the skin plus the fastest point's swept distance this substep. Speed 0.4 with
        // no spin and dt 0.5 gives 0.008 + 0.2 = 0.208.
        final double reach = CONTACT_SKIN + (this.linearVelocity.func_72433_c() + this.angularVelocity.func_72433_c() * radius) * dt;
        final AxisAlignedBB search = new AxisAlignedBB(
                com.field_72450_a - radius,
                com.field_72448_b - radius,
                com.field_72449_c - radius,
                com.field_72450_a + radius,
                com.field_72448_b + radius,
                com.field_72449_c + radius
        ).func_186662_g(reach);
        for (int obstacleIndex = 0; obstacleIndex < obstacles.size(); ++obstacleIndex) {
            final CubePhysics.Obstacle obstacle = obstacles.get(obstacleIndex);
            // The box bounds the cube's bounding sphere, grown by reach; obstacles outside it skip
            // the SAT.
            if (!search.func_72326_a(obstacle.box)) {
                continue;
            }
            this.collectManifold(contacts, com, obstacle, reach, dt);
            // Once 32 contacts exist, the remaining obstacles are ignored for this query.
            if (contacts.size() >= MAX_CONTACTS) {
                return contacts;
            }
        }
        return contacts;
    }

    /** Depth threshold for keeping a contact candidate: the skin plus the distance this point closes on the obstacle
     *  during dt. */
    private double pointReach(Vector3d point, Vector3d com, Vector3d normal, CubePhysics.Obstacle obstacle, double dt) {
        final Vector3d relative = this.pointVelocity(point.func_178788_d(com)).func_178788_d(obstacle.pointVelocity(point));
        final double approach = -relative.func_72430_b(normal);
        // Only a closing point widens the acceptance band; a still or separating point keeps just
        // the skin.
        return approach > 0 ? CONTACT_SKIN + approach * dt : CONTACT_SKIN;
    }

    // ===== Manifold generation =====

    /** Separating-axis test between the cube and the obstacle box; the least-overlap axis picks either an edge-edge
     *  contact or a clipped face manifold. */
    private void collectManifold(List<Contact> contacts, Vector3d com, CubePhysics.Obstacle obstacle, double reach, double dt) {
        final Vector3d otherCentre = obstacle.centre;
        final Vector3d[] otherAxes = obstacle.axes;
        final double[] otherHalf = obstacle.half;
        final Vector3d[] cubeAxes = {this.axisX, this.axisY, this.axisZ};
        final double[] cubeHalf = {this.halfX, this.halfY, this.halfZ};
        final Vector3d delta = com.func_178788_d(otherCentre);
        double bestScore = Double.POSITIVE_INFINITY;
        double bestDepth = 0;
        int bestType = -1;
        Vector3d bestNormal = null;

        for (int axisIndex = 0; axisIndex < SEPARATION_AXIS_COUNT; ++axisIndex) {
            final Vector3d axis = this.separationAxis(axisIndex, otherAxes);
            if (axis == null) {
                continue; // near-parallel edge pair, skipped
            }
            final double depth = projectionRadius(axis, cubeAxes, cubeHalf)
                    + projectionRadius(axis, otherAxes, otherHalf) - Math.abs(delta.func_72430_b(axis));
            // One axis with a gap wider than reach proves separation. This runs before the
            // blocked-face check, so even a blocked axis can separate.
            if (depth < -reach) {
                return; // separating axis — no contact
            }
            // Oriented from the obstacle toward the cube, which is the direction contacts push the
            // cube.
            final Vector3d normal = delta.func_72430_b(axis) < 0 ? axis.func_186678_a(-1) : axis;
            if (obstacle.isFaceBlocked(blockedFaceFor(normal, otherAxes))) {
                continue; // a neighbour covers this face
            }
            // An edge axis must beat a face axis by more than 0.002 to win, so near-ties give a
            // face manifold.
            final double score = axisIndex >= 6 ? depth + EDGE_AXIS_BIAS : depth;
            if (score < bestScore) {
                bestScore = score;
                bestDepth = depth;
                bestType = axisIndex;
                bestNormal = normal;
            }
        }
        // Every axis was skipped or blocked, so there is no contact.
        if (bestType < 0) {
            return;
        }

        if (bestType >= 6) {
            this.addEdgeContact(contacts, com, obstacle, bestType, bestNormal, bestDepth, otherCentre, otherAxes, otherHalf);
        } else if (bestType < 3) {
            // Reference is the obstacle face; clip the cube's incident face against its footprint.
            final Vector3d refCentre = otherCentre.func_178787_e(bestNormal.func_186678_a(otherHalf[bestType]));
            // u and v are the other two obstacle axes spanning the reference face; bestType 2 uses
            // axes 0 and 1.
            final int u = (bestType + 1) % 3;
            final int v = (bestType + 2) % 3;
            this.addClippedContacts(contacts, com, obstacle, bestNormal, refCentre, bestNormal,
                    otherAxes[u], otherHalf[u], otherAxes[v], otherHalf[v],
                    incidentFace(bestNormal, com, cubeAxes, cubeHalf), dt);
        } else {
            // Reference is a cube face; clip the obstacle's incident face against the cube's face rectangle.
            final Vector3d refNormal = bestNormal.func_186678_a(-1);
            // Indices 3 to 5 are the cube's x, y and z faces.
            final int axisIndex = bestType - 3;
            final Vector3d refCentre = com.func_178787_e(refNormal.func_186678_a(cubeHalf[axisIndex]));
            final int u = (axisIndex + 1) % 3;
            final int v = (axisIndex + 2) % 3;
            this.addClippedContacts(contacts, com, obstacle, bestNormal, refCentre, refNormal,
                    cubeAxes[u], cubeHalf[u], cubeAxes[v], cubeHalf[v],
                    incidentFace(refNormal, otherCentre, otherAxes, otherHalf), dt);
        }
    }

    /** Four corners of the box face most opposed to `towards`, as points on the box surface. */
    private static Vector3d[] incidentFace(Vector3d towards, Vector3d centre, Vector3d[] axes, double[] half) {
        int bestAxis = 0;
        double bestDot = -1;
        for (int i = 0; i < 3; ++i) {
            final double dot = Math.abs(axes[i].func_72430_b(towards));
            if (dot > bestDot) {
                bestDot = dot;
                bestAxis = i;
            }
        }
        // Picks the face on the side opposed to towards, the one looking back at the reference
        // face.
        final double sign = axes[bestAxis].func_72430_b(towards) > 0 ? -1 : 1;
        final Vector3d faceCentre = centre.func_178787_e(axes[bestAxis].func_186678_a(sign * half[bestAxis]));
        final int u = (bestAxis + 1) % 3;
        final int v = (bestAxis + 2) % 3;
        final Vector3d uVec = axes[u].func_186678_a(half[u]);
        final Vector3d vVec = axes[v].func_186678_a(half[v]);
        return new Vector3d[]{
                faceCentre.func_178787_e(uVec).func_178787_e(vVec),
                faceCentre.func_178788_d(uVec).func_178787_e(vVec),
                faceCentre.func_178788_d(uVec).func_178788_d(vVec),
                faceCentre.func_178787_e(uVec).func_178788_d(vVec)
        };
    }

    private void addClippedContacts(
            List<Contact> contacts,
            Vector3d com,
            CubePhysics.Obstacle obstacle,
            Vector3d normal,
            Vector3d refCentre,
            Vector3d refNormal,
            Vector3d refU, double halfU, Vector3d refV, double halfV,
            Vector3d[] incident,
            double dt
    ) {
        List<Vector3d> polygon = new ArrayList<>(8);
        for (Vector3d vertex : incident) {
            polygon.add(vertex);
        }
        // Clipping the incident quad to the reference face's u and v slabs keeps only the part
        // over the face footprint. The result can have up to eight vertices.
        polygon = clipToSlab(polygon, refCentre, refU, halfU);
        polygon = clipToSlab(polygon, refCentre, refV, halfV);
        for (int i = 0; i < polygon.size(); ++i) {
            final Vector3d point = polygon.get(i);
            // Depth below the reference plane along refNormal; slightly lifted points within reach still count.
            final double depth = -point.func_178788_d(refCentre).func_72430_b(refNormal);
            if (depth <= -pointReach(point, com, normal, obstacle, dt)) {
                continue;
            }
            addContact(contacts, new Contact(point, normal, depth, com, obstacle));
            if (contacts.size() >= MAX_CONTACTS) {
                return;
            }
        }
    }

    private static List<Vector3d> clipToSlab(List<Vector3d> polygon, Vector3d centre, Vector3d axis, double half) {
        return clipHalfSpace(clipHalfSpace(polygon, centre, axis, half), centre, axis.func_186678_a(-1), half);
    }

    /** Keeps the part of the convex polygon with `(p - centre)·dir <= half`. */
    private static List<Vector3d> clipHalfSpace(List<Vector3d> polygon, Vector3d centre, Vector3d dir, double half) {
        if (polygon.isEmpty()) {
            return polygon;
        }
        final List<Vector3d> out = new ArrayList<>(polygon.size() + 2);
        for (int i = 0; i < polygon.size(); ++i) {
            final Vector3d a = polygon.get(i);
            final Vector3d b = polygon.get((i + 1) % polygon.size());
            final double da = a.func_178788_d(centre).func_72430_b(dir) - half;
            final double db = b.func_178788_d(centre).func_72430_b(dir) - half;
            if (da <= 0) {
                out.add(a);
            }
            if ((da > 0) != (db > 0)) {
                // da and db differ in sign here, so t is in [0, 1] and marks where the edge
                // crosses the plane.
                final double t = da / (da - db);
                out.add(a.func_178787_e(b.func_178788_d(a).func_186678_a(t)));
            }
        }
        return out;
    }

    /** Edge-edge contact at the midpoint between the closest points of the winning cube edge and obstacle edge. */
    private void addEdgeContact(
            List<Contact> contacts,
            Vector3d com, CubePhysics.Obstacle obstacle, int separationIndex, Vector3d normal, double depth,
            Vector3d otherCentre, Vector3d[] otherAxes, double[] otherHalf
    ) {
        final Vector3d[] cubeAxes = {this.axisX, this.axisY, this.axisZ};
        final double[] cubeHalf = {this.halfX, this.halfY, this.halfZ};
        // Decoded as in separationAxis: index 10 means cube axis 1 and obstacle axis 1.
        final int cubeAxis = (separationIndex - 6) / 3;
        final int obstacleAxis = (separationIndex - 6) % 3;
        Vector3d cubeEdge = com;
        for (int i = 0; i < 3; ++i) {
            if (i == cubeAxis) {
                continue;
            }
            // Steps from the cube centre to the edge along cubeAxis on the side facing the
            // obstacle, against the normal.
            cubeEdge = cubeEdge.func_178787_e(cubeAxes[i].func_186678_a(-Math.signum(normal.func_72430_b(cubeAxes[i])) * cubeHalf[i]));
        }
        Vector3d obstacleEdge = otherCentre;
        for (int i = 0; i < 3; ++i) {
            if (i == obstacleAxis) {
                continue;
            }
            // Steps from the obstacle centre to its edge on the side facing the cube, along the
            // normal.
            obstacleEdge = obstacleEdge.func_178787_e(otherAxes[i].func_186678_a(Math.signum(normal.func_72430_b(otherAxes[i])) * otherHalf[i]));
        }
        final Vector3d point = closestPointBetweenEdges(cubeEdge, cubeAxes[cubeAxis], cubeHalf[cubeAxis], obstacleEdge, otherAxes[obstacleAxis], otherHalf[obstacleAxis]);
        addContact(contacts, new Contact(point, normal, depth, com, obstacle));
    }

    /** Midpoint of the closest points between two unit-direction segments. */
    private static Vector3d closestPointBetweenEdges(
            Vector3d centreA, Vector3d dirA, double halfA,
            Vector3d centreB, Vector3d dirB, double halfB
    ) {
        final Vector3d between = centreA.func_178788_d(centreB);
        final double b = dirA.func_72430_b(dirB);
        final double d = dirA.func_72430_b(between);
        final double e = dirB.func_72430_b(between);
        final double denominator = 1.0 - b * b;
        double t;
        double s;
        if (denominator > 1.0e-9) {
            // These are the closest-point parameters of the two infinite lines. Each is then
            // clamped to its own half-length independently.
            t = (b * e - d) / denominator;
            s = (e - b * d) / denominator;
        } else {
            // Parallel edges (filtered out before normal selection, but defend anyway): anchor on the centres.
            t = 0;
            s = 0;
        }
        t = MathHelper.func_151237_a(t, -halfA, halfA);
        s = MathHelper.func_151237_a(s, -halfB, halfB);
        return centreA.func_178787_e(dirA.func_186678_a(t)).func_178787_e(centreB.func_178787_e(dirB.func_186678_a(s))).func_186678_a(0.5);
    }

    /** Folds a contact in, keeping only the deepest of near-identical points with near-identical normals. */
    private static void addContact(List<Contact> contacts, Contact contact) {
        for (int i = 0, size = contacts.size(); i < size; ++i) {
            final Contact existing = contacts.get(i);
            // Duplicates are points within 1e-4 of each other (squared distance 1e-8) whose
            // normals are within about 2.6°; the deeper one is kept.
            if (existing.normal.func_72430_b(contact.normal) > 0.999 && existing.point.func_72436_e(contact.point) < 1.0e-8) {
                if (contact.depth > existing.depth) {
                    contacts.set(i, contact);
                }
                return;
            }
        }
        contacts.add(contact);
    }

    // ===== SAT machinery =====

    /** One of the 15 candidate axes, ordered obstacle faces, cube faces, then the nine edge-edge crosses. */
    private Vector3d separationAxis(int index, Vector3d[] otherAxes) {
        if (index < 3) {
            return otherAxes[index];
        }
        if (index < 6) {
            return index == 3 ? this.axisX : index == 4 ? this.axisY : this.axisZ;
        }
        final int cubeAxis = (index - 6) / 3;
        final int obstacleAxis = (index - 6) % 3;
        final Vector3d a = cubeAxis == 0 ? this.axisX : cubeAxis == 1 ? this.axisY : this.axisZ;
        final Vector3d cross = a.func_72431_c(otherAxes[obstacleAxis]);
        // A cross product shorter than 1e-5 means near-parallel edges; null tells the caller to
        // skip this axis.
        return cross.func_189985_c() < 1.0e-10 ? null : cross.func_72432_b();
    }

    private static double projectionRadius(Vector3d axis, Vector3d[] axes, double[] half) {
        return Math.abs(axis.func_72430_b(axes[0])) * half[0]
                + Math.abs(axis.func_72430_b(axes[1])) * half[1]
                + Math.abs(axis.func_72430_b(axes[2])) * half[2];
    }

    /** The obstacle face index (axis * 2, +1 for the positive side) the normal points out of, or -1 if the normal is
     *  not aligned with an obstacle axis. */
    private static int blockedFaceFor(Vector3d normal, Vector3d[] otherAxes) {
        for (int i = 0; i < 3; ++i) {
            final double d = normal.func_72430_b(otherAxes[i]);
            if (Math.abs(Math.abs(d) - 1) < 1.0e-6) {
                // The face index is axis*2, plus 1 when the normal points along the positive axis:
                // -axis 1 gives 2 and +axis 1 gives 3.
                return i * 2 + (d > 0 ? 1 : 0);
            }
        }
        return -1;
    }

    /** Applies an impulsive wrench at a world-space point from an outside physics body. */
    void applyExternalImpulse(Vector3d com, Vector3d point, Vector3d impulse) {
        final Vector3d linearDelta = impulse.func_186678_a(1.0 / MASS);
        // Added both to pendingImpulse, which the next step adds to the incoming movement, and to
        // the current velocity.
        this.pendingImpulse = this.pendingImpulse.func_178787_e(linearDelta);
        this.linearVelocity = this.linearVelocity.func_178787_e(linearDelta);
        this.angularVelocity = clampSpeed(
                this.angularVelocity.func_178787_e(this.applyInverseInertia(point.func_178788_d(com).func_72431_c(impulse))),
                MAX_ANGULAR_SPEED
        );
        // Unlike wake, this keeps restTicks, so the quiet-tick count is not restarted.
        this.disturb();
    }

    /** Current linear velocity of the body. */
    Vector3d getLinearVelocity() {
        return this.linearVelocity;
    }

    private static Vector3d clampSpeed(Vector3d vector, double maxSpeed) {
        final double squared = vector.func_189985_c();
        // Vectors within the cap, including zero, are returned unchanged.
        if (squared <= maxSpeed * maxSpeed || squared == 0) {
            return vector;
        }
        return vector.func_186678_a(maxSpeed / Math.sqrt(squared));
    }

    private static Vector3d sanitise(Vector3d vector) {
        return Double.isFinite(vector.field_72450_a) && Double.isFinite(vector.field_72448_b) && Double.isFinite(vector.field_72449_c) ? vector : Vector3d.field_186680_a;
    }

    /** Consumes the velocity the last step produced (zero while resting); null once taken. */
    Vector3d takeSolvedVelocity() {
        // A second call before the next step returns null.
        final Vector3d velocity = this.solvedVelocity;
        this.solvedVelocity = null;
        return velocity;
    }

    /** Whether some contact supported the body during the last step. */
    boolean isGrounded() {
        return this.grounded;
    }

    // ===== Sync (owner side) =====

    boolean needsSync() {
        // The first send and any change of control state always sync; otherwise each component is
        // compared against 1e-4.
        if (!this.everSent || this.sentControlling != this.controlling) {
            return true;
        }
        return Math.abs(this.sentX - this.qx) > SYNC_EPSILON
                || Math.abs(this.sentY - this.qy) > SYNC_EPSILON
                || Math.abs(this.sentZ - this.qz) > SYNC_EPSILON
                || Math.abs(this.sentW - this.qw) > SYNC_EPSILON;
    }

    void markSynced() {
        this.everSent = true;
        this.sentControlling = this.controlling;
        this.sentX = this.qx;
        this.sentY = this.qy;
        this.sentZ = this.qz;
        this.sentW = this.qw;
    }

    // Packet-facing accessors.
    float orientationX() {
        return (float) this.qx;
    }

    float orientationY() {
        return (float) this.qy;
    }

    float orientationZ() {
        return (float) this.qz;
    }

    float orientationW() {
        return (float) this.qw;
    }

    // ===== Render-time receive (remote side) =====

    /**
     * Buffers an authoritative orientation + spin. The first sample is adopted immediately; thereafter samples queue and
     * play out over the following ticks with quaternion (slerp) interpolation between them.
     *
     * @param spin the authoritative angular velocity, adopted along with the orientation
     */
    void acceptFromNetwork(double x, double y, double z, double w, Vector3d spin, boolean controlling) {
        final Sample sample = new Sample(x, y, z, w, spin, controlling);
        // The first sample is adopted outright and also becomes the baseline, since there is
        // nothing to interpolate from.
        if (!this.primed) {
            this.primed = true;
            this.adopt(sample);
            this.snapshotOrientation();
            return;
        }
        if (this.playout == null) {
            this.playout = new ArrayDeque<>(PLAYOUT_CAPACITY);
        }
        // On overflow the oldest sample is dropped and a baseline snap is flagged, so the render
        // jumps once instead of slerping across the gap.
        if (this.playout.size() >= PLAYOUT_CAPACITY) {
            // Too far behind: drop the oldest so the buffer recovers, and jump the render baseline once on consume.
            this.playout.removeFirst();
            this.snapNext = true;
        }
        this.playout.addLast(sample);
    }

    /**
     * One client tick: freeze the interpolation baseline and consume the next sample (the render then slerps
     * baseline → new over the following tick).
     */
    void advanceClientTick() {
        // The baseline is frozen before consuming, so an empty buffer renders the held orientation
        // without motion.
        this.snapshotOrientation();
        if (this.playout == null || this.playout.isEmpty()) {
            return;
        }
        Sample sample = this.playout.pollFirst();
        // If three or more samples remain after taking one, the taken sample is adopted as the
        // baseline and the next is consumed too. A backlog therefore shrinks by one extra sample
        // per tick.
        if (this.playout.size() >= PLAYOUT_CATCHUP) {
            // Catching up (a stutter backlog): skip one so we converge on live at one sample per tick.
            this.adopt(sample);
            this.snapshotOrientation();
            sample = this.playout.pollFirst();
        }
        this.adopt(sample);
        // After an overflow the baseline moves to the new sample, so this tick renders without
        // interpolation.
        if (this.snapNext) {
            this.snapNext = false;
            this.snapshotOrientation();
        }
    }

    private void adopt(Sample sample) {
        this.setOrientation(sample.x, sample.y, sample.z, sample.w);
        this.angularVelocity = sample.spin;
        this.controlling = sample.controlling;
    }

    // ===== Persistence =====

    void save(CompoundNBT tag) {
        tag.func_74780_a("QX", this.qx);
        tag.func_74780_a("QY", this.qy);
        tag.func_74780_a("QZ", this.qz);
        tag.func_74780_a("QW", this.qw);
        tag.func_74780_a("SpinX", this.angularVelocity.field_72450_a);
        tag.func_74780_a("SpinY", this.angularVelocity.field_72448_b);
        tag.func_74780_a("SpinZ", this.angularVelocity.field_72449_c);
        tag.func_74757_a("Controlling", this.controlling);
    }

    void load(CompoundNBT tag) {
        this.setOrientation(tag.func_74769_h("QX"), tag.func_74769_h("QY"), tag.func_74769_h("QZ"), tag.func_74769_h("QW"));
        // The baseline is set to the loaded orientation, so the first frame does not slerp from an
        // older one.
        this.snapshotOrientation();
        this.angularVelocity = clampSpeed(new Vector3d(tag.func_74769_h("SpinX"), tag.func_74769_h("SpinY"),
                tag.func_74769_h("SpinZ")), MAX_ANGULAR_SPEED);
        this.controlling = tag.func_74767_n("Controlling");
        // Rest state is not saved, so a loaded body starts awake with a fresh countdown.
        this.resting = false;
        this.restTicks = 0;
    }

    private static final class Sample {
        final double x;
        final double y;
        final double z;
        final double w;
        final Vector3d spin;
        final boolean controlling;

        Sample(double x, double y, double z, double w, Vector3d spin, boolean controlling) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
            this.spin = spin;
            this.controlling = controlling;
        }
    }

    /** A contact point for the physics solve, with its accumulated normal, friction and position impulses. */
    private static final class Contact {
        final Vector3d normal;
        final Vector3d r;
        final double depth;
        final double friction;
        final double restitution;
        final CubePhysics.Obstacle obstacle;
        final Vector3d point;

        Vector3d tangent1 = Vector3d.field_186680_a;
        Vector3d tangent2 = Vector3d.field_186680_a;
        double inverseNormalMass = 1;
        double inverseTangentMass1 = 1;
        double inverseTangentMass2 = 1;
        double targetNormalSpeed;
        double approachSpeed;
        double normalImpulse;
        double tangentImpulse1;
        double tangentImpulse2;
        double positionImpulse;
        boolean otherIsBraced;

        Contact(Vector3d point, Vector3d normal, double depth, Vector3d com, CubePhysics.Obstacle obstacle) {
            this.point = point;
            this.normal = normal;
            // Solve against a slightly larger depth so points resting just above the surface count as touching.
            this.depth = depth + REST_GAP;
            this.r = point.func_178788_d(com);
            this.friction = obstacle.friction;
            this.restitution = obstacle.restitution;
            this.obstacle = obstacle;
        }

        void prepare(CubeRigidBody body, double dt) {
            this.otherIsBraced = this.obstacle.isBracedAgainst(this.normal);
            // Sums both bodies' inverse effective masses along the normal; a braced obstacle adds
            // 0.
            this.inverseNormalMass = body.inverseEffectiveMass(this.r, this.normal) + this.otherInverseEffectiveMass(this.normal);
            final Vector3d pointVelocity = body.pointVelocity(this.r).func_178788_d(this.otherPointVelocity());
            final Vector3d slidingVelocity = pointVelocity.func_178788_d(this.normal.func_186678_a(pointVelocity.func_72430_b(this.normal)));
            // tangent1 follows the current slide, so friction along it opposes sliding. With no
            // slide, any perpendicular will do.
            if (slidingVelocity.func_189985_c() > 1.0e-12) {
                this.tangent1 = slidingVelocity.func_72432_b();
            } else {
                final Vector3d axis = Math.abs(this.normal.field_72448_b) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
                this.tangent1 = this.normal.func_72431_c(axis).func_72432_b();
            }
            this.tangent2 = this.normal.func_72431_c(this.tangent1).func_72432_b();
            this.inverseTangentMass1 = body.inverseEffectiveMass(this.r, this.tangent1) + this.otherInverseEffectiveMass(this.tangent1);
            this.inverseTangentMass2 = body.inverseEffectiveMass(this.r, this.tangent2) + this.otherInverseEffectiveMass(this.tangent2);
            // Negative means closing, because the normal points from the obstacle toward the cube.
            // This is captured before any impulse, so restitution and scatter see the impact speed
            // rather than the solved one.
            this.approachSpeed = pointVelocity.func_72430_b(this.normal);
            // Depth already includes REST_GAP. A point 0.005 above the surface has depth -0.003,
            // so with dt 0.25 it may close at up to 0.012 and arrive without being stopped early.
            // Any depth of 0 or more targets zero normal speed.
            this.targetNormalSpeed = this.depth < 0 ? this.depth / dt : 0;
        }

        private double otherInverseEffectiveMass(Vector3d direction) {
            // A braced obstacle is treated as immovable: zero inverse mass here and zero velocity
            // below.
            return this.otherIsBraced ? 0 : this.obstacle.inverseEffectiveMass(this.point, direction);
        }

        Vector3d otherPointVelocity() {
            return this.otherIsBraced ? Vector3d.field_186680_a : this.obstacle.pointVelocity(this.point);
        }

        void applyToOther(Vector3d impulse) {
            // An obstacle that is both braced and asleep receives nothing; a braced but awake one
            // still gets the opposite impulse.
            if (this.otherIsBraced && this.obstacle.isAsleep()) {
                return;
            }
            this.obstacle.receiveImpulse(this.point, impulse.func_186678_a(-1));
        }
    }

}
