package uk.co.fenvevio.gravitymod.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BedBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.SlimeBlock;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.IBooleanFunction;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.sorted.cube.Cube;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.network.CubeOrientationPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;
import uk.co.fenvevio.gravitymod.world.ModGameRules;

/**
 * Rigid-body simulation for portal cubes.
 *
 * <p>Each tick the server collects the obstacles around a controlled cube (block collision
 * shapes, entity collisions, the portal mod's extra collisions, other cubes and the world
 * border), steps the cube's {@link CubeRigidBody} against them and syncs its orientation to
 * tracking clients, which use it for rendering.</p>
 */
public final class CubePhysics {

    /** Default friction. */
    private static final double DEFAULT_FRICTION = 1.2;

    /** Default restitution. */
    private static final double DEFAULT_RESTITUTION = 0.12;

    /** Restitution on slime blocks. */
    private static final double SLIME_RESTITUTION = 0.8;

    /** Restitution on beds. */
    private static final double BED_RESTITUTION = 0.55;

    /** Friction between two cubes. */
    private static final double CUBE_FRICTION = 1.3;

    /** Restitution between two cubes. */
    private static final double CUBE_RESTITUTION = 0.2;

    /** Scale from a block's {@code 1 - slipperiness} to its friction. */
    private static final double FRICTION_FROM_SLIPPERINESS = 3.0;

    /** Bounds for block friction. */
    private static final double MIN_FRICTION = 0.02;
    /**
     * Friction is 3 * (1 - slipperiness), clamped to these bounds: slipperiness 0.6 gives 3 * 0.4
     * = 1.2, which matches DEFAULT_FRICTION; 0.98 gives 0.06; 0.0 would give 3.0, clamped to 2.0.
     */
    private static final double MAX_FRICTION = 2.0;

    /** Margin added around the region in which obstacles are collected. */
    private static final double REGION_MARGIN = 0.15;

    /** Movement per tick above which the obstacles around a cube are disturbed. */
    private static final double STACK_WAKE_DISTANCE = 0.002;

    /** Spin above which the obstacles around a cube are disturbed. */
    private static final double STACK_WAKE_SPIN = 0.01;

    /** Minimum alignment of a contact normal with a cube's up direction for that cube to bear it. */
    private static final double BRACED_DOT = 0.35;

    /** Vanilla gravity per tick. */
    private static final double VANILLA_GRAVITY = 0.08;

    /** Distance within which a box face counts as flush with its block boundary. */
    private static final double FLUSH_TOLERANCE = 1.0e-9;

    /** Whether the portal mod is loaded. */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    /** NBT key for the saved body. */
    private static final String NBT_KEY = "gravitymod:CubePhysics";

    /**
     * ModList.get() can return null, and the check then reports the mod as absent.
     */
    private static boolean detectPortalMod() {
        // Without the portal mod, the Bridge class below must never be reached.
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    private CubePhysics() {
    }

    /**
     * Decide whether <code>cube</code> is controlled by this system or not.
     *
     * @param cube the {@link Entity} whose movement we're checking.
     * @return whether this class controls the movement of the given cube
     */
    public static boolean controls(Entity cube) {
        // The order matters: Bridge.isFizzling casts to Cube, so it must stay the last check and
        // be reached only for portal-mod cubes.
        if (!CubeModelCollisionHelper.usesModelCollision(cube)) {
            return false;
        }
        if (cube.field_70170_p == null || cube.field_70170_p.field_72995_K) {
            // Only the server simulates; the client replays synced orientation only.
            return false;
        }
        if (cube.func_184218_aH() || cube.field_70145_X || cube.func_175149_v()) {
            // Riding, noclip, or spectating: hands off.
            return false;
        }
        if (Bridge.isFizzling(cube)) {
            // Fizzling cubes are left alone.
            return false;
        }
        return true;
    }

    /**
     * Returns null for entities that do not implement ICubeRigidBodyHolder, even with create set.
     * Callers that dereference the result need a holder entity.
     */
    public static CubeRigidBody bodyOf(Entity entity, boolean create) {
        if (!(entity instanceof ICubeRigidBodyHolder)) {
            return null;
        }
        ICubeRigidBodyHolder holder = (ICubeRigidBodyHolder) entity;
        CubeRigidBody body = holder.gravitymod$getCubeBody();
        if (body == null && create) {
            body = new CubeRigidBody();
            holder.gravitymod$setCubeBody(body);
        }
        return body;
    }

    // -- the render-side view ------------------------------------------------------------------

    /**
     * @param cube
     * @return the {@code CubeRigidBody} of the given cube while cube physics is enabled and the
     * body is in control, otherwise <code>null</code>.
     */
    public static CubeRigidBody controllingBodyOf(Entity cube) {
        // While the game rule is off, an existing controlling body is still hidden from rendering
        // and collision lookups.
        if (!ModGameRules.isCubePhysicsEnabled(cube.field_70170_p)) {
            return null;
        }
        CubeRigidBody body = bodyOf(cube, false);
        return body != null && body.isControlling() ? body : null;
    }

    /**
     * Centre of the cube's model for the given gravity direction.
     */
    public static Vector3d centreOf(Entity cube, EnumGravityDirection direction) {
        return CubeModelCollisionHelper.centreOf(cube, direction);
    }

    // -- driving ---------------------------------------------------------------------------------

    /** Advances the cube's body by one tick and returns the displacement to apply. */
    public static Vector3d step(Entity cube, Vector3d movement, EnumGravityDirection direction) {
        // The body takes control before it is configured and before the centre is read, so both
        // use this tick's direction.
        CubeRigidBody body = bodyOf(cube, true);
        body.beginControl(cube, direction);
        body.configure(cube);

        Vector3d centre = centreOf(cube, direction);
        AxisAlignedBB region = regionFor(cube, centre, movement, body);
        List<Obstacle> obstacles = collectObstacles(cube, movement, direction, region);
        // body.step returns the new centre, not a displacement.
        Vector3d moved = body.step(cube, centre, movement, direction, tickGravityOf(cube), obstacles);

        /*
         * Wake the surrounding bodies when this cube moved or spun noticeably, so resting
         * neighbours do not keep relying on a position it has left.
         */
        if (moved.func_72436_e(centre) > STACK_WAKE_DISTANCE * STACK_WAKE_DISTANCE
                || body.getAngularVelocity().func_189985_c() > STACK_WAKE_SPIN * STACK_WAKE_SPIN) {
            // The thresholds above are STACK_WAKE_DISTANCE and STACK_WAKE_SPIN squared: 0.002² =
            // 4.0e-6 and 0.01² = 1.0e-4.
            for (int i = 0; i < obstacles.size(); i++) {
                obstacles.get(i).disturb();
            }
        }
        writeBackFacing(cube, direction, body);
        syncIfNeeded(cube, body);

        // The displacement is new centre minus old centre, which is what the caller moves the
        // entity by.
        return moved.func_178788_d(centre);
    }

    /** This tick's gravity, scaled by the cube's gravity strength. */
    private static double tickGravityOf(Entity cube) {
        // For example, a strength of 0.5 gives 0.08 * 0.5 = 0.04 per tick.
        return VANILLA_GRAVITY * GravityPhysicsHelper.getStrength(cube);
    }

    /**
     * Send the body's state to the tracking clients whenever the body asks for a sync.
     */
    private static void syncIfNeeded(Entity cube, CubeRigidBody body) {
        if (body.needsSync()) {
            PacketHandler.sendToTracking(cube, packetFor(cube, body));
            // Marked only after sending, so the next tick resends if no packet went out this time.
            body.markSynced();
        }
    }

    /**
     * Adopt the solver's velocity and grounded state once the entity has moved.
     */
    public static void afterMove(Entity cube) {
        CubeRigidBody body = bodyOf(cube, false);
        if (body == null) {
            return;
        }
        Vector3d velocity = body.takeSolvedVelocity();
        // With nothing solved to hand over, the entity keeps its own velocity and ground state.
        if (velocity == null) {
            return;
        }
        cube.func_213317_d(velocity);
        cube.func_230245_c_(body.isGrounded());
        // Fall distance is cleared only while the solver reports the cube grounded.
        if (body.isGrounded()) {
            cube.field_70143_R = 0.0F;
        }
    }

    // -- networking ------------------------------------------------------------------------------

    /**
     * Per-tick upkeep: clients advance their copy of the body, the server releases bodies it
     * no longer controls and syncs them.
     */
    public static void onCubeTick(Entity cube) {
        if (cube.field_70170_p == null) {
            return;
        }
        CubeRigidBody body = bodyOf(cube, false);
        if (body == null) {
            return;
        }
        // Clients never release control or send packets; they only advance their copy.
        if (cube.field_70170_p.field_72995_K) {
            body.advanceClientTick();
            return;
        }
        // Control is released with the cube's current gravity direction, and the sync below then
        // tells clients that control ended.
        if (!controls(cube)) {
            body.releaseControl(cube, GravityPhysicsHelper.getDirection(cube));
        }
        syncIfNeeded(cube, body);
    }

    /** The packet stamped with the cube's entity id, for sending by the caller (or {@code null}). */
    public static Object trackingPacket(Entity cube) {
        CubeRigidBody body = bodyOf(cube, false);
        return body == null ? null : packetFor(cube, body);
    }

    private static CubeOrientationPacket packetFor(Entity cube, CubeRigidBody body) {
        Vector3d spin = body.getAngularVelocity();
        // Orientation and spin go out as floats, so clients get a rounded copy of the server's
        // doubles.
        return new CubeOrientationPacket(cube.func_145782_y(), body.orientationX(),
                body.orientationY(), body.orientationZ(), body.orientationW(),
                (float) spin.field_72450_a, (float) spin.field_72448_b, (float) spin.field_72449_c,
                body.isControlling());
    }

    /** Accept an orientation update from the wire (client side). */
    public static void acceptOrientation(Entity cube, float x, float y, float z, float w, Vector3d spin,
                                         boolean controlling) {
        // Creates the body on demand, so an update that arrives before any local state still has a
        // body to land in.
        CubeRigidBody body = bodyOf(cube, true);
        body.acceptFromNetwork(x, y, z, w, spin, controlling);
    }

    // -- rendering -------------------------------------------------------------------------------

    /**
     * The render hook: the body's orientation while this system controls the cube, else
     * {@code null}.
     */
    public static Quaternion renderOrientation(Entity cube, float partialTicks) {
        if (!ModGameRules.isCubePhysicsEnabled(cube.field_70170_p)) {
            return null;
        }
        CubeRigidBody body = bodyOf(cube, false);
        if (body != null && body.isControlling()) {
            return body.renderOrientation(partialTicks);
        }
        return null;
    }

    // -- persistence -----------------------------------------------------------------------------

    /**
     * Sets the entity's yaw from whichever of the body's front and side axes lies more
     * horizontally in gravity space.
     */
    private static void writeBackFacing(Entity cube, EnumGravityDirection direction, CubeRigidBody body) {
        // Both axes are mapped from gravity space back to world space before their bearings are
        // compared.
        Vector3d front = direction.inverseAdjustVec(body.axisZ());
        Vector3d side = direction.inverseAdjustVec(body.axisX());
        float yaw;
        // Compare horizontal components squared; the square root is not needed
        if (front.field_72450_a * front.field_72450_a + front.field_72449_c * front.field_72449_c >=
                side.field_72450_a * side.field_72450_a + side.field_72449_c * side.field_72449_c) {
            // The same 1.0e-6 cut-off applies to whichever axis wins the comparison.
            if (front.field_72450_a * front.field_72450_a + front.field_72449_c * front.field_72449_c < 1.0e-6) {
                return;  // an axis pointing straight up or down has no bearing
            }
            // Front (0,0,1) gives 0°; front (-1,0,0) gives atan2(1, 0) = 90°.
            yaw = (float) Math.toDegrees(Math.atan2(-front.field_72450_a, front.field_72449_c));
        } else {
            if (side.field_72450_a * side.field_72450_a + side.field_72449_c * side.field_72449_c < 1.0e-6) {
                return;
            }
            // The side axis gives the same yaw as the front axis would: side (0,0,1) gives 90°,
            // matching front (-1,0,0).
            yaw = (float) Math.toDegrees(Math.atan2(side.field_72449_c, side.field_72450_a));
        }
        // Wrapped into -180..180 degrees.
        yaw = MathHelper.func_76142_g(yaw);
        cube.field_70177_z = yaw;
        // Living entities carry two further yaw fields, set to the same value so they do not lag
        // behind.
        if (cube instanceof LivingEntity) {
            ((LivingEntity) cube).field_70761_aq = yaw;
            ((LivingEntity) cube).field_70759_as = yaw;
        }
    }

    public static void save(Entity entity, CompoundNBT tag) {
        CubeRigidBody body = bodyOf(entity, false);
        // Only a controlling body is saved, so a released body is dropped on save and load finds
        // no key.
        if (body != null && body.isControlling()) {
            CompoundNBT physics = new CompoundNBT();
            body.save(physics);
            tag.func_218657_a(NBT_KEY, physics);
        }
    }

    public static void load(Entity entity, CompoundNBT tag) {
        if (!tag.func_74764_b(NBT_KEY)) {
            return;
        }
        CubeRigidBody body = bodyOf(entity, true);
        // Null for entities that are not body holders; the saved data is then ignored.
        if (body != null) {
            body.load(tag.func_74775_l(NBT_KEY));
        }
    }

    // -- collision-body collection ----------------------------------------------------------------

    private static AxisAlignedBB regionFor(Entity cube, Vector3d centre, Vector3d movement, CubeRigidBody body) {
        // Everything the cube can reach this tick: its bounding sphere, expanded by the movement and by how far a corner sweeps with the current spin.
        double halfSide = CubeModelCollisionHelper.modelHalfSide(cube);
        double halfHeight = CubeModelCollisionHelper.modelHalfHeight(cube);
        // Half diagonal of a box with half extents (s, s, h): sqrt(2s² + h²). For s = h = 0.5 that
        // is sqrt(0.75) ≈ 0.866.
        double radius = Math.sqrt(2.0 * halfSide * halfSide + halfHeight * halfHeight);
        AxisAlignedBB own = new AxisAlignedBB(
                centre.field_72450_a - radius, centre.field_72448_b - radius, centre.field_72449_c - radius,
                centre.field_72450_a + radius, centre.field_72448_b + radius, centre.field_72449_c + radius);
        // Angular speed times radius is the speed of the farthest corner. For example, 0.1 per
        // tick at radius 0.866 adds about 0.087.
        double turn = body.getAngularVelocity().func_72433_c() * radius;
        // The box is stretched along the movement, then grown on every side by the margin plus the
        // corner sweep.
        return own.func_72321_a(movement.field_72450_a, movement.field_72448_b, movement.field_72449_c)
                .func_186662_g(REGION_MARGIN + turn);
    }

    private static final int FACE_COUNT = 6;
    private static final Direction[] FACES = {
            Direction.WEST, Direction.EAST,
            Direction.DOWN, Direction.UP,
            Direction.NORTH, Direction.SOUTH
    };
    private static final Vector3d[] WORLD_AXES = {
            new Vector3d(1.0D, 0.0D, 0.0D),
            new Vector3d(0.0D, 1.0D, 0.0D),
            new Vector3d(0.0D, 0.0D, 1.0D)
    };

    private static List<Obstacle> collectObstacles(Entity cube, Vector3d movement, EnumGravityDirection direction, AxisAlignedBB region) {
        World level = cube.field_70170_p;
        List<Obstacle> obstacles = new ArrayList<>();
        ISelectionContext context = ISelectionContext.func_216374_a(cube);

        // Block collision shapes, box by box.
        int minX = MathHelper.func_76128_c(region.field_72340_a);
        int minY = MathHelper.func_76128_c(region.field_72338_b);
        int minZ = MathHelper.func_76128_c(region.field_72339_c);
        int maxX = MathHelper.func_76128_c(region.field_72336_d);
        int maxY = MathHelper.func_76128_c(region.field_72337_e);
        int maxZ = MathHelper.func_76128_c(region.field_72334_f);
        BlockPos.Mutable pos = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    pos.func_181079_c(x, y, z);
                    // Unloaded positions are skipped, so collecting obstacles never reads into
                    // unloaded chunks.
                    if (!level.func_175667_e(pos)) {
                        continue;  // not loaded
                    }
                    BlockState state = level.func_180495_p(pos);
                    VoxelShape shape = state.func_215685_b(level, pos, context);
                    if (shape.func_197766_b()) {
                        continue;
                    }
                    // Friction and restitution are computed once per block and shared by all of
                    // its boxes.
                    double friction = frictionOf(state, level, pos, cube);
                    double restitution = restitutionOf(state);
                    for (AxisAlignedBB box : shape.func_197756_d()) {
                        // Shape boxes are block-local and are offset here to world coordinates.
                        AxisAlignedBB worldBox = box.func_72317_d(x, y, z);
                        if (worldBox.func_72326_a(region)) {
                            obstacles.add(new Obstacle(worldBox, friction, restitution, blockedFaces(level, pos, worldBox)));
                        }
                    }
                }
            }
        }

        // Collision shapes of other entities.
        level.func_230318_c_(cube, region, other -> true).forEach(collisionShape -> addShape(obstacles, region, collisionShape, DEFAULT_FRICTION, DEFAULT_RESTITUTION));

        // Extra collisions supplied by the portal mod.
        PortalModCollisionHelper.additionalCollisions(cube, movement, direction)
                .forEach(collisionShape -> addShape(obstacles, region, collisionShape, DEFAULT_FRICTION, DEFAULT_RESTITUTION));

        // Other cubes are collected after the entity and portal-mod collisions, within the same
        // region.
        collectCubes(cube, direction, region, obstacles);

        // The world border counts as a wall once the cube's region reaches past it.
        VoxelShape border = level.func_175723_af().func_222521_a();
        // The margin is taken back off, so the border only counts once the cube's reach itself
        // passes it.
        AxisAlignedBB own = region.func_186664_h(REGION_MARGIN);
        if (!VoxelShapes.func_197879_c(border, VoxelShapes.func_197881_a(own), IBooleanFunction.field_223238_i_)) {
            // Restitution 0: nothing bounces off the world border.
            addShape(obstacles, region, border, DEFAULT_FRICTION, 0.0);
        }

        return obstacles;
    }

    // Other cubes: those with model collision become oriented boxes backed by their body (if
    // it is in control), so contacts can pass impulses on; the rest are plain static boxes.
    private static void collectCubes(Entity cube, EnumGravityDirection direction, AxisAlignedBB region, List<Obstacle> obstacles) {
        // Returning here keeps the Bridge class, and with it Cube, from loading without the portal
        // mod.
        if (!PORTAL_MOD_PRESENT) return; // cubes only exist with the portal mod
        // The search box is grown by MODEL_OVERHANG so that cubes whose model box pokes past their
        // bounding box are found; the exact bounds are tested below.
        List<Entity> others = cube.field_70170_p.func_175674_a(cube, region.func_186662_g(CubeModelCollisionHelper.MODEL_OVERHANG),
                Bridge::isCube);
        for (int i = 0; i < others.size(); ++i) {
            Entity other = others.get(i);
            if (!CubeModelCollisionHelper.usesModelCollision(other)) {
                // No model collision: the cube's own bounding box as a static obstacle.
                AxisAlignedBB plain = other.func_174813_aQ();
                if (plain.func_72326_a(region)) {
                    obstacles.add(new Obstacle(plain, CUBE_FRICTION, CUBE_RESTITUTION, 0));
                }
                continue;
            }
            OrientedBox model = CubeModelCollisionHelper.modelBox(other);
            if (model.getBounds().func_72326_a(region)) {
                // Null when the game rule is off or the other body is not in control; the cube is
                // then a static oriented box.
                CubeRigidBody body = controllingBodyOf(other);
                EnumGravityDirection otherDirection = GravityPhysicsHelper.getDirection(other);
                if (body != null) {
                    // The other body is configured before the solver asks it for effective mass or
                    // passes impulses to it.
                    body.configure(other);
                }
                obstacles.add(new Obstacle(model.getBounds(), model.getCenter(),
                        new Vector3d[]{model.getAxisX(), model.getAxisY(), model.getAxisZ()},
                        new double[]{model.getHalfX(), model.getHalfY(), model.getHalfZ()},
                        CUBE_FRICTION, CUBE_RESTITUTION, 0,
                        body, otherDirection.adjustVec(new Vector3d(0.0, 1.0, 0.0)),
                        body == null || body.isBraced()));
            }
        }
    }

    // The boxes of a collision shape as obstacles, clipped to the region.
    private static void addShape(List<Obstacle> obstacles, AxisAlignedBB region, VoxelShape shape, double friction, double restitution) {
        for (AxisAlignedBB box : shape.func_197756_d()) {
            double minX = Math.max(box.field_72340_a, region.field_72340_a);
            double minY = Math.max(box.field_72338_b, region.field_72338_b);
            double minZ = Math.max(box.field_72339_c, region.field_72339_c);
            double maxX = Math.min(box.field_72336_d, region.field_72336_d);
            double maxY = Math.min(box.field_72337_e, region.field_72337_e);
            double maxZ = Math.min(box.field_72334_f, region.field_72334_f);
            // Strict comparisons drop boxes that clip to zero thickness against the region.
            if (minX < maxX && minY < maxY && minZ < maxZ) {
                obstacles.add(new Obstacle(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ), friction, restitution, 0));
            }
        }
    }

    // Bit mask of the box's faces that lie on the block boundary and are covered by a full face of the neighbour.
    private static int blockedFaces(IBlockReader level, BlockPos pos, AxisAlignedBB worldBox) {
        int mask = 0;
        for (int face = 0; face < FACE_COUNT; face++) {
            Direction direction = FACES[face];
            if (isFlush(worldBox, pos, direction)) {
                BlockPos neighbour = pos.func_177972_a(direction);
                BlockState state = level.func_180495_p(neighbour);
                // The neighbour's face pointing back at this block must be full for the box face
                // to count as covered.
                if (state.func_224755_d(level, neighbour, direction.func_176734_d())) {
                    // The bit order follows FACES, so bit 2i is the face along -WORLD_AXES[i] and
                    // bit 2i+1 the face along +WORLD_AXES[i], matching Obstacle's face numbering.
                    mask |= 1 << face;
                }
            }
        }
        return mask;
    }

    private static boolean isFlush(AxisAlignedBB box, BlockPos pos, Direction direction) {
        switch (direction) {
            case WEST:
                return Math.abs(box.field_72340_a - pos.func_177958_n()) < FLUSH_TOLERANCE;
            case EAST:
                return Math.abs(box.field_72336_d - (pos.func_177958_n() + 1)) < FLUSH_TOLERANCE;
            case DOWN:
                return Math.abs(box.field_72338_b - pos.func_177956_o()) < FLUSH_TOLERANCE;
            case UP:
                return Math.abs(box.field_72337_e - (pos.func_177956_o() + 1)) < FLUSH_TOLERANCE;
            case NORTH:
                return Math.abs(box.field_72339_c - pos.func_177952_p()) < FLUSH_TOLERANCE;
            // SOUTH, the only remaining face.
            default:
                return Math.abs(box.field_72334_f - (pos.func_177952_p() + 1)) < FLUSH_TOLERANCE;
        }
    }

    /**
     * A single obstacle in the cube's collision world: its AABB for the broadphase, its oriented
     * box (centre, axes, half extents), its surface parameters, and a mask of blocked faces.
     * Face {@code 2i} is the side along {@code -axes[i]}, face {@code 2i+1} the side along
     * {@code axes[i]}.
     */
    public static final class Obstacle {
        public final AxisAlignedBB box;

        public final Vector3d centre;
        public final Vector3d[] axes;
        public final double[] half;                 // half extents along axes[i]
        public final double friction;
        public final double restitution;

        /** Faces covered by a full face of the neighbouring block, one bit per face. */
        private final int blockedFaces;
        /** The body of the cube behind this obstacle, or null for static obstacles. */
        private final CubeRigidBody body;

        /** The owning cube's up direction (see {@link #isBracedAgainst}). */
        private final Vector3d supportUp;

        /** Whether the owning cube may bear contacts along its up direction. */
        private final boolean braced;

        /** A static axis-aligned obstacle. */
        Obstacle(AxisAlignedBB box, double friction, double restitution, int blockedFaces) {
            // Static boxes use the world axes and half their size; braced is false but never
            // consulted, because body is null.
            this(box, box.func_189972_c(), CubePhysics.WORLD_AXES, new double[]{
                    box.func_216364_b() * 0.5,
                    box.func_216360_c() * 0.5,
                    box.func_216362_d() * 0.5
            }, friction, restitution, blockedFaces, null, CubePhysics.WORLD_AXES[1], false);
        }

        /** An oriented box, optionally backed by a cube's body. */
        Obstacle(AxisAlignedBB box, Vector3d centre, Vector3d[] axes, double[] half, double friction, double restitution, int blockedFaces, CubeRigidBody body, Vector3d supportUp, boolean braced) {
            this.box = box;
            this.centre = centre;
            this.axes = axes;
            this.half = half;
            this.friction = friction;
            this.restitution = restitution;
            this.blockedFaces = blockedFaces;
            this.body = body;
            this.supportUp = supportUp;
            this.braced = braced;
        }

        /** Whether this obstacle can bear a contact with the given normal. */
        public boolean isBracedAgainst(Vector3d normal) {
            // Static obstacles bear every contact. A cube-backed one bears a contact only when
            // braced and the normal lies within about 69.5° of its up direction (cos⁻¹ 0.35).
            return this.body == null || (this.braced &&
                    normal.func_72430_b(this.supportUp) > BRACED_DOT);
        }

        /**
         * Static obstacles and resting bodies count as asleep.
         */
        public boolean isAsleep() {
            return this.body == null || this.body.isResting();
        }

        public Vector3d faceNormal(int face) {
            // Face 3 is +axes[1]; face 2 is -axes[1].
            return (face & 1) == 0 ? this.axes[face >> 1].func_186678_a(-1.0) : this.axes[face >> 1];
        }

        public boolean isFaceBlocked(int face) {
            // Negative face indices are never blocked.
            return face >= 0 && (this.blockedFaces & (1 << face)) != 0;
        }

        /** Inverse effective mass of the backing body at the point along the direction; 0 for static obstacles. */
        public double inverseEffectiveMass(Vector3d point, Vector3d direction) {
            if (this.body == null) {
                return 0.0;
            }
            // The point is made relative to the obstacle's centre before it is passed to the body.
            return this.body.inverseEffectiveMassAt(point.func_178788_d(this.centre), direction);
        }

        /** Velocity of the obstacle's surface at the point; zero for static obstacles. */
        public Vector3d pointVelocity(Vector3d point) {
            if (this.body == null) {
                return Vector3d.field_186680_a;
            }
            return this.body.getLinearVelocity()
                    .func_178787_e(this.body.getAngularVelocity().func_72431_c(point.func_178788_d(this.centre)));
        }

        /** Passes an impulse at the point on to the backing body. */
        public void receiveImpulse(Vector3d point, Vector3d impulse) {
            if (this.body != null) {
                this.body.applyExternalImpulse(this.centre, point, impulse);
            }
        }

        /** Disturbs the backing body, if any. */
        public void disturb() {
            if (this.body != null) {
                this.body.disturb();
            }
        }
    }

    private static double frictionOf(BlockState state, World level, BlockPos pos, Entity cube) {
        double slipperiness = state.getSlipperiness(level, pos, cube);
        return MathHelper.func_151237_a(FRICTION_FROM_SLIPPERINESS * (1.0 - slipperiness), MIN_FRICTION, MAX_FRICTION);
    }

    private static double restitutionOf(BlockState state) {
        // Slime is checked before beds; any other block gets the default.
        if (state.func_177230_c() instanceof SlimeBlock) {
            return SLIME_RESTITUTION;
        }
        if (state.func_177230_c() instanceof BedBlock) {
            return BED_RESTITUTION;
        }
        return DEFAULT_RESTITUTION;
    }

    // Holds the portal mod references so they are only loaded when the mod is present.
    private static final class Bridge {

        static boolean isCube(Entity entity) {
            // Only referenced inside Bridge, so Cube is resolved only once the portal mod is known
            // to be present.
            return Cube.class.isInstance(entity);
        }

        static boolean isFizzling(Entity entity) {
            // The cast requires a Cube; callers must check that first.
            return ((Cube) entity).isFizzling();
        }
    }
}
