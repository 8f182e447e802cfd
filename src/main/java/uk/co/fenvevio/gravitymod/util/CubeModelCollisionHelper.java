package uk.co.fenvevio.gravitymod.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ReuseableStream;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.IBooleanFunction;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.ModList;
import net.portalmod.common.sorted.cube.Cube;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.world.ModGameRules;

/**
 * Oriented collision for cube-type entities: each cube collides by an oriented box matching
 * its model, placed in the entity's gravity frame.
 */
public final class CubeModelCollisionHelper {

    private CubeModelCollisionHelper() {}

    // The model is 13 px across, scaled by the entity's size relative to the base size.
    private static final double MODEL_SIZE_PIXELS = 13;
    private static final double PIXELS_PER_BLOCK = 16;
    /**
     * With these values the overhang is 0.40625 * sqrt(3) - 0.4 + 0.00625, about 0.310 blocks. It
     * is fixed for the base size of 0.8.
     */
    private static final double BASE_ENTITY_SIZE = 0.8;
    // Lower bound for the entity size used in the model scale.
    private static final double MINIMUM_SIZE = 1.0E-4;
    // How far the model's corners can reach beyond the entity's bounding box; used to widen
    // entity searches so no model box is missed.
    public static final double MODEL_OVERHANG = (MODEL_SIZE_PIXELS / PIXELS_PER_BLOCK) * 0.5 * Math.sqrt(3.0)
            - BASE_ENTITY_SIZE * 0.5 + ((MODEL_SIZE_PIXELS / PIXELS_PER_BLOCK) * 0.5 - BASE_ENTITY_SIZE * 0.5);

    /**
     * Evaluated once at class initialisation. A null mod list counts as absent for the rest of the
     * run.
     */
    private static final boolean PORTAL_MOD_PRESENT = detectPortalMod();

    private static boolean detectPortalMod() {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded("portalmod");
    }

    /**
     * Whether {@code entity} collides by its oriented 13-px model box.
     */
    public static boolean usesModelCollision(Entity entity) {
        // The mod check comes first so that Bridge, and Portal Mod's Cube with it, is never loaded
        // when the mod is absent. Null entities are rejected before any field is read.
        return PORTAL_MOD_PRESENT
                && entity != null
                && entity.func_70089_S()
                && ModGameRules.isCubePhysicsEnabled(entity.field_70170_p)
                && Bridge.isCube(entity);
    }

    /**
     * The oriented model box in the entity's current gravity frame.
     */
    public static OrientedBox modelBox(Entity cube) {
        return modelBox(cube, GravityPhysicsHelper.getDirection(cube));
    }

    /**
     * @param direction gravity frame used to place the model box
     */
    public static OrientedBox modelBox(Entity cube, EnumGravityDirection direction) {
        // Use the rigid body's orientation when there is one; otherwise fall back to the facing.
        CubeRigidBody body = CubePhysics.controllingBodyOf(cube);
        // Without a rigid body the box is square in the gravity-relative horizontal plane and
        // turned by the entity's yaw.
        if (body == null) {
            return modelBox(cube, direction, facingOf(cube));
        }
        return OrientedBox.of(centreOf(cube, direction), body.axisX(), body.axisY(), body.axisZ(),
                modelHalfSide(cube), modelHalfHeight(cube), modelHalfSide(cube));
    }

    /**
     * The yaw the model facing follows: living entities use their body rotation, others their yaw.
     */
    private static float facingOf(Entity cube) {
        return cube instanceof LivingEntity ? ((LivingEntity)cube).field_70761_aq : cube.field_70177_z;
    }

    public static double modelHalfSide(Entity cube) {
        // Width 0.8 gives 0.5 * 0.8125 * 1 = 0.40625, and width 1.6 gives 0.8125. MINIMUM_SIZE
        // keeps the scale above zero for zero or negative sizes.
        return 0.5 * ((MODEL_SIZE_PIXELS / PIXELS_PER_BLOCK) * (Math.max(MINIMUM_SIZE, cube.func_213311_cf()) / BASE_ENTITY_SIZE));
    }

    public static double modelHalfHeight(Entity cube) {
        return 0.5 * ((MODEL_SIZE_PIXELS / PIXELS_PER_BLOCK) * (Math.max(MINIMUM_SIZE, cube.func_213302_cg()) / BASE_ENTITY_SIZE));
    }

    /** The model centre: half the model's height up from the entity position. */
    public static Vector3d centreOf(Entity cube, EnumGravityDirection direction) {
        // The entity position is the bottom of the model, so the centre lies half the height along
        // gravity-relative up.
        return cube.func_213303_ch().func_178787_e(direction.adjustVec(new Vector3d(0.0, modelHalfHeight(cube), 0.0)));
    }

    /**
     * @param direction gravity frame used to place the model box
     */
    private static OrientedBox modelBox(Entity cube, EnumGravityDirection direction, float facing) {
        double half = modelHalfSide(cube);
        double halfHeight = modelHalfHeight(cube);
        double rad = Math.toRadians(facing);
        double cosine = Math.cos(rad);
        double sine = Math.sin(rad);
        // Axes rotated by the facing in the gravity-relative plane, then mapped to world space.
        Vector3d up = direction.adjustVec(new Vector3d(0.0, 1.0, 0.0));
        // (cos, 0, sin) and (-sin, 0, cos) stay unit length and perpendicular for any facing. At
        // facing 0, right is +X and forward is +Z before mapping.
        Vector3d right = direction.adjustVec(new Vector3d(cosine, 0.0, sine));
        Vector3d forward = direction.adjustVec(new Vector3d(-sine, 0.0, cosine));
        Vector3d centre = cube.func_213303_ch().func_178787_e(up.func_186678_a(halfHeight));
        return OrientedBox.of(centre, right, up, forward, half, halfHeight, half);
    }

    /**
     * Every model cube near the movement path, including the step-up height.
     */
    public static List<OrientedBox> solidCubes(Entity entity, Vector3d movement, EnumGravityDirection direction) {
        if (!PORTAL_MOD_PRESENT) {
            return Collections.emptyList();
        }
        AxisAlignedBB swept = entity.func_174813_aQ().func_216361_a(movement);
        // Widening upward by the step height covers boxes a step-up could hit.
        if (entity.field_70138_W > 0.0F) {
            swept = swept.func_216361_a(direction.adjustVec(new Vector3d(0.0, entity.field_70138_W, 0.0)));
        }
        // The 1.0E-7 inflation keeps boxes that exactly touch the path in the result.
        return solidCubes(entity, swept.func_186662_g(1.0E-7));
    }

    /**
     * @return Every model cube overlapping {@code region}.
     */
    public static List<OrientedBox> solidCubes(Entity entity, AxisAlignedBB region) {
        if (!PORTAL_MOD_PRESENT) {
            return Collections.emptyList();
        }
        // The search matches bounding boxes, so it is widened by MODEL_OVERHANG to reach cubes
        // whose model pokes out past their own bounds.
        List<Entity> candidates = entity.field_70170_p.func_175674_a(entity, region.func_186662_g(MODEL_OVERHANG),
                candidate -> usesModelCollision(candidate) && !entity.func_184196_w(candidate));
        if (candidates.isEmpty()) {
            return Collections.emptyList();
        }
        List<OrientedBox> cubes = new ArrayList<>(candidates.size());
        for (Entity candidate : candidates) {
            OrientedBox model = modelBox(candidate);
            // Second pass: keep only models whose bounds really overlap the region.
            if (model.getBounds().func_72326_a(region)) {
                cubes.add(model);
            }
        }
        return cubes;
    }

    /**
     * Push-out from the given model cubes: the longest escape vector among them wins.
     */
    public static Vector3d escapeFromCubes(List<OrientedBox> cubes, AxisAlignedBB movingBounds) {
        // Starting at zero means no push is returned when no cube pushes. On equal lengths the
        // earlier cube wins.
        Vector3d best = Vector3d.field_186680_a;
        double bestDistSq = 0.0d;
        for (int index = 0; index < cubes.size(); index++) {
            Vector3d push = cubes.get(index).escapeFrom(movingBounds);
            double distSq = push.func_189985_c();
            if (distSq > bestDistSq) {
                best = push;
                bestDistSq = distSq;
            }
        }
        return best;
    }

    /**
     * Replacement for {@link Entity#func_223307_a}: each axis is clipped against the voxel
     * shapes first, then against the oriented model boxes.
     */
    public static Vector3d collideAgainstCubes(Entity entity, Vector3d movement, AxisAlignedBB movingBounds,
                                                ISelectionContext context, ReuseableStream<VoxelShape> potentialHits,
                                                List<OrientedBox> cubes) {
        if (cubes.isEmpty()) {
            // Without model boxes the movement goes through the vanilla routine unchanged.
            return Entity.func_223307_a(entity, movement, movingBounds, entity.field_70170_p, context, potentialHits);
        }
        // Shapes near the full swept bounds are joined to the given hits. The reusable stream lets
        // each axis pass re-read them.
        ReuseableStream<VoxelShape> shapes = new ReuseableStream<>(Stream.concat(potentialHits.func_212761_a(),
                entity.field_70170_p.func_226666_b_(entity, movingBounds.func_216361_a(movement))));
        double x = movement.field_72450_a;
        double y = movement.field_72448_b;
        double z = movement.field_72449_c;
        AxisAlignedBB bounds = movingBounds;
        // Y is clipped first and the box is moved before the next axis is tested. Of X and Z, the
        // one with the larger magnitude goes first. The last axis needs no move.
        if (y != 0.0) {
            y = clipAgainst(shapes, cubes, bounds, Direction.Axis.Y, y);
            if (y != 0.0) {
                bounds = bounds.func_72317_d(0.0, y, 0.0);
            }
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = clipAgainst(shapes, cubes, bounds, Direction.Axis.Z, z);
            if (z != 0.0) {
                bounds = bounds.func_72317_d(0.0, 0.0, z);
            }
        }
        if (x != 0.0) {
            x = clipAgainst(shapes, cubes, bounds, Direction.Axis.X, x);
            if (!zFirst && x != 0.0) {
                bounds = bounds.func_72317_d(x, 0.0, 0.0);
            }
        }
        if (!zFirst && z != 0.0) {
            z = clipAgainst(shapes, cubes, bounds, Direction.Axis.Z, z);
        }
        return new Vector3d(x, y, z);
    }

    private static double clipAgainst(ReuseableStream<VoxelShape> shapes, List<OrientedBox> cubes,
                                      AxisAlignedBB bounds, Direction.Axis axis, double distance) {
        // Voxel shapes clip first, and then each model box can only work on what is left. The loop
        // stops once the distance reaches zero.
        distance = VoxelShapes.func_212437_a(axis, bounds, shapes.func_212761_a(), distance);
        for (int index = 0; index < cubes.size() && distance != 0.0; index++) {
            distance = cubes.get(index).clipMovement(bounds, axis, distance);
        }
        return distance;
    }

    /**
     * @return {@code true} when nothing blocks {@code entity} placed at {@code box} --
     * vanilla shapes plus the oriented model boxes.
     */
    public static boolean noCollision(Entity entity, AxisAlignedBB box) {
        // The model-box search runs only when the vanilla check finds nothing.
        if (!entity.field_70170_p.func_226665_a__(entity, box)) {
            return false;
        }
        return !intersectsAnyModelCube(entity, box);
    }

    public static boolean intersectsAnyModelCube(Entity entity, AxisAlignedBB box) {
        if (!PORTAL_MOD_PRESENT) {
            return false;
        }
        // Cubes that are riding something are skipped.
        List<Entity> candidates = entity.field_70170_p.func_175674_a(entity, box.func_186662_g(MODEL_OVERHANG),
                candidate -> usesModelCollision(candidate) && !candidate.func_184218_aH());
        for (Entity candidate : candidates) {
            if (modelBox(candidate).intersects(box)) {
                return true;
            }
        }
        return false;
    }

    // Largest turn, in degrees, covered by one sample when searching for the free share.
    private static final double ROTATION_SAMPLE_DEGREES = 5.0d;
    // Number of bisection steps refining the free share.
    private static final int ROTATION_SEARCH_STEPS = 8;
    // Turns smaller than this are not checked.
    private static final float ROTATION_EPSILON = 1.0E-4F;

    /**
     * Clamps the body rotation to the largest collision-free fraction of the turn since the
     * previous body rotation. The clamped angle is written to the yaw, body yaw and head yaw.
     */
    public static void clampFacing(Entity cube) {
        if (!usesModelCollision(cube) || !(cube instanceof LivingEntity)) {
            return;
        }
        LivingEntity living = (LivingEntity)cube;
        // The turn is measured from the previous body rotation. The wrap keeps it in [-180, 180),
        // so 170 to -170 gives a delta of 20, not -340.
        float oldAngle = living.field_70760_ar;
        double delta = MathHelper.func_76142_g(living.field_70761_aq - oldAngle);
        if (Math.abs(delta) < ROTATION_EPSILON) {
            return;
        }
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(cube);
        List<AxisAlignedBB> obstacles = rotationObstacles(cube, direction, living.field_70761_aq);
        // Obstacles come from the target facing, and the reach margin in rotationObstacles covers
        // the corners swept on the way.
        if (obstacles.isEmpty() || !isFacingFree(cube, direction, oldAngle, obstacles)) {
            // Nothing nearby, or the start angle is already obstructed: leave the turn alone.
            return;
        }
        // Bisect for the largest free share. The start is known clear, so the bisection invariant
        // holds; samples in between catch free-blocked-free windows a thin cube's width can skip.
        int samples = Math.max(1, (int)Math.ceil(Math.abs(delta) / ROTATION_SAMPLE_DEGREES));
        double freeShare = 0.0d;
        // -1 means no sample was blocked yet.
        double blockedShare = -1.0d;
        for (int sample = 1; sample <= samples; sample++) {
            double share = sample / (double)samples;
            if (!isFacingFree(cube, direction, (float)(oldAngle + delta * share), obstacles)) {
                blockedShare = share;
                break;
            }
            freeShare = share;
        }
        // Every sample was free, so the full turn stands.
        if (blockedShare < 0.0d) {
            return;
        }
        // Eight halvings narrow the window to 1/256 of one sample, for example 5 / 256, about 0.02
        // degrees. freeShare only ever takes tested-free shares, or 0, the checked start.
        for (int step = 0; step < ROTATION_SEARCH_STEPS; step++) {
            double middle = (freeShare + blockedShare) * 0.5d;
            if (isFacingFree(cube, direction, (float)(oldAngle + delta * middle), obstacles)) {
                freeShare = middle;
            }
            else {
                blockedShare = middle;
            }
        }
        float allowed = (float)(oldAngle + delta * freeShare);
        // All three are written so yaw, body and head agree on the clamped angle.
        living.field_70177_z = allowed;
        living.field_70761_aq = allowed;
        living.field_70759_as = allowed;
    }

    /**
     * Solid world boxes and other cubes within reach of the model rotating at {@code facing}.
     */
    private static List<AxisAlignedBB> rotationObstacles(Entity cube, EnumGravityDirection direction, float facing) {
        // Extra reach of a rotating corner beyond the box's axis-aligned bounds.
        double reach = modelHalfSide(cube) * (Math.sqrt(2.0d) - 1.0d) + 1.0E-7d;
        AxisAlignedBB search = modelBox(cube, direction, facing).getBounds().func_186662_g(reach);
        List<AxisAlignedBB> obstacles = new ArrayList<>();
        cube.field_70170_p.func_226666_b_(cube, search).forEach(shape -> collect(obstacles, search, shape));
        collectOtherCubes(cube, search, obstacles);
        return obstacles;
    }

    private static boolean isFacingFree(Entity cube, EnumGravityDirection direction, float facing,
                                        List<AxisAlignedBB> obstacles) {
        OrientedBox box = modelBox(cube, direction, facing);
        for (AxisAlignedBB obstacle : obstacles) {
            if (box.intersects(obstacle)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collides the cube's oriented model box against nearby obstacles, with a step-up attempt
     * when blocked horizontally. {@code movement} is in world space; {@code direction} is the
     * entity's current gravity frame.
     */
    public static Vector3d collide(Entity cube, Vector3d movement, EnumGravityDirection direction) {
        OrientedBox model = modelBox(cube, direction);
        List<AxisAlignedBB> obstacles = collectObstacles(cube, model, movement, direction);
        // Zero movement skips the solve.
        Vector3d base = movement.func_189985_c() == 0.0 ? movement : solve(model, movement, obstacles);
        if (cube.field_70138_W <= 0.0F) {
            return base;
        }
        // Step-up attempt; it is used only if it makes more relative horizontal progress.
        Vector3d intended = direction.inverseAdjustVec(movement);
        Vector3d landed = direction.inverseAdjustVec(base);
        // Exact comparisons: any clipping on relative X or Z counts as blocked.
        boolean horizontallyBlocked = intended.field_72450_a != landed.field_72450_a || intended.field_72449_c != landed.field_72449_c;
        boolean verticallyBlocked = intended.field_72448_b != landed.field_72448_b;
        boolean onGroundOrMovingDown = cube.func_233570_aj_() || verticallyBlocked && intended.field_72448_b < 0.0;
        if (!onGroundOrMovingDown || !horizontallyBlocked) {
            return base;
        }
        Vector3d horizontalMove = direction.adjustVec(new Vector3d(intended.field_72450_a, 0.0, intended.field_72449_c));
        Vector3d liftMove = direction.adjustVec(new Vector3d(0.0, cube.field_70138_W, 0.0));
        // Lift first, then move horizontally from the lifted box, then settle back down from
        // there.
        Vector3d lift = solve(model, liftMove, obstacles);
        Vector3d stepped = solve(model.move(lift), horizontalMove, obstacles).func_178787_e(lift);
        // Ties keep the unstepped result.
        if (relativeHorizontalDistanceSqr(direction, stepped) <= relativeHorizontalDistanceSqr(direction, base)) {
            return base;
        }
        // Settle back down by the height gained relative to the intended vertical movement.
        double gained = -direction.inverseAdjustVec(stepped).field_72448_b + intended.field_72448_b;
        Vector3d settleMove = direction.adjustVec(new Vector3d(0.0, gained, 0.0));
        return stepped.func_178787_e(solve(model.move(stepped), settleMove, obstacles));
    }

    private static double relativeHorizontalDistanceSqr(EnumGravityDirection direction, Vector3d worldVec) {
        // Horizontal means the gravity-relative X and Z, not the world ones.
        Vector3d relative = direction.inverseAdjustVec(worldVec);
        return relative.field_72450_a * relative.field_72450_a + relative.field_72449_c * relative.field_72449_c;
    }

    private static List<AxisAlignedBB> collectObstacles(Entity cube, OrientedBox model, Vector3d movement,
                                                        EnumGravityDirection direction) {
        AxisAlignedBB home = model.getBounds();
        AxisAlignedBB swept = home.func_216361_a(movement);
        if (cube.field_70138_W > 0.0F) {
            // Include the step-up volume.
            swept = swept.func_216361_a(direction.adjustVec(new Vector3d(0.0, cube.field_70138_W, 0.0)));
        }
        // The 1.0E-7 inflation keeps shapes that exactly touch the swept box.
        swept = swept.func_186662_g(1.0E-7);
        // Block shapes and entity shapes in the swept region, clamped to it.
        List<AxisAlignedBB> obstacles = new ArrayList<>();
        // swept is reassigned above, so the lambdas need this effectively final copy.
        AxisAlignedBB query = swept;
        cube.field_70170_p.func_226666_b_(cube, swept).forEach(shape -> collect(obstacles, query, shape));
        cube.field_70170_p.func_230318_c_(cube, swept, entity -> true).forEach(shape -> collect(obstacles, query, shape));
        // Other cubes in range.
        collectOtherCubes(cube, query, obstacles);
        // Extra collision shapes from the Portal Mod integration.
        PortalModCollisionHelper.additionalCollisions(cube, movement, direction)
                .forEach(shape -> collect(obstacles, query, shape));
        // World border wall, added when the model box is not fully inside the border.
        VoxelShape border = cube.field_70170_p.func_175723_af().func_222521_a();
        // The model bounds are shrunk by 1.0E-7 on every side before the border test.
        if (!VoxelShapes.func_197879_c(border, VoxelShapes.func_197881_a(home.func_186664_h(1.0E-7)),
                IBooleanFunction.field_223238_i_)) {
            collect(obstacles, query, border);
        }
        return obstacles;
    }

    /**
     * Adds every other cube near {@code region}: model-colliding cubes by their model boxes,
     * the rest by their bounding boxes.
     */
    private static void collectOtherCubes(Entity cube, AxisAlignedBB region, List<AxisAlignedBB> obstacles) {
        // Bridge::isCube is used as the filter here without the PORTAL_MOD_PRESENT guard, so this
        // path loads Cube. Cubes that fail usesModelCollision still block, but by their bounding
        // boxes.
        List<Entity> others = cube.field_70170_p.func_175674_a(cube, region.func_186662_g(MODEL_OVERHANG), Bridge::isCube);
        for (Entity other : others) {
            if (usesModelCollision(other)) {
                for (AxisAlignedBB box : modelBox(other).toAxisAlignedBoxes()) {
                    // Each box is clamped to the region like the block shapes.
                    clampInto(obstacles, region, box);
                }
            }
            else {
                clampInto(obstacles, region, other.func_174813_aQ());
            }
        }
    }

    private static void collect(List<AxisAlignedBB> obstacles, AxisAlignedBB regionBounds, VoxelShape shape) {
        for (AxisAlignedBB box : shape.func_197756_d()) {
            clampInto(obstacles, regionBounds, box);
        }
    }

    /** Adds the part of {@code box} inside {@code regionBounds}, if it has any volume. */
    private static void clampInto(List<AxisAlignedBB> obstacles, AxisAlignedBB regionBounds, AxisAlignedBB box) {
        double minX = Math.max(box.field_72340_a, regionBounds.field_72340_a);
        double minY = Math.max(box.field_72338_b, regionBounds.field_72338_b);
        double minZ = Math.max(box.field_72339_c, regionBounds.field_72339_c);
        double maxX = Math.min(box.field_72336_d, regionBounds.field_72336_d);
        double maxY = Math.min(box.field_72337_e, regionBounds.field_72337_e);
        double maxZ = Math.min(box.field_72334_f, regionBounds.field_72334_f);
        // Strict comparisons drop disjoint boxes and zero-thickness slivers such as touching
        // faces.
        if (minX < maxX && minY < maxY && minZ < maxZ) {
            obstacles.add(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ));
        }
    }

    /**
     * Vanilla-style sequential per-axis collision of the oriented box against the obstacles.
     */
    private static Vector3d solve(OrientedBox box, Vector3d movement, List<AxisAlignedBB> obstacles) {
        double x = movement.field_72450_a;
        double y = movement.field_72448_b;
        double z = movement.field_72449_c;
        OrientedBox moved = box;
        // Same axis order as collideAgainstCubes, so both paths resolve corner hits the same way.
        if (y != 0.0) {
            y = clip(moved, obstacles, Direction.Axis.Y, y);
            if (y != 0.0) {
                moved = moved.move(new Vector3d(0.0, y, 0.0));
            }
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = clip(moved, obstacles, Direction.Axis.Z, z);
            if (z != 0.0) {
                moved = moved.move(new Vector3d(0.0, 0.0, z));
            }
        }
        if (x != 0.0) {
            x = clip(moved, obstacles, Direction.Axis.X, x);
            if (!zFirst && x != 0.0) {
                moved = moved.move(new Vector3d(x, 0.0, 0.0));
            }
        }
        if (!zFirst && z != 0.0) {
            z = clip(moved, obstacles, Direction.Axis.Z, z);
        }
        return new Vector3d(x, y, z);
    }

    private static double clip(OrientedBox box, List<AxisAlignedBB> obstacles, Direction.Axis axis, double distance) {
        double moved = distance;
        for (AxisAlignedBB obstacle : obstacles) {
            moved = box.clipMovementOf(obstacle, axis, moved);
            // Once the movement is fully blocked no later obstacle can change it.
            if (moved == 0.0) {
                return 0.0;
            }
        }
        return moved;
    }

    /**
     * A separate nested class so that Portal Mod's {@code Cube} class is only loaded when it is used.
     */
    private static final class Bridge {

        static boolean isCube(Entity entity) {
            // Callers that go through usesModelCollision check PORTAL_MOD_PRESENT before this is
            // reached.
            return Cube.class.isInstance(entity);
        }

    }

}
