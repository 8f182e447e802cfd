package uk.co.fenvevio.gravitymod.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

/**
 * An immutable oriented box: a centre point, three mutually perpendicular unit axes, and the
 * box's half-extent along each axis.
 *
 * <p>Overlap, escape and movement clipping against axis-aligned boxes use the separating
 * axis test over the world axes, the box's own axes and their cross products.
 */
public final class OrientedBox {

    /**
     * Squared length at or below which a candidate separating axis is dropped, since cross
     * products of near-parallel axes shrink towards zero and give no usable direction.
     */
    private static final double DEGENERATE_AXIS_LENGTH_SQR = 1.0e-12D;
    /**
     * A candidate whose absolute dot with a kept axis reaches this counts as the same axis, so
     * opposite directions are duplicates too.
     */
    private static final double DUPLICATE_AXIS_DOT = 0.999999D;
    /**
     * Also the squared-length cut-off in normalizeOr, so vectors no longer than 1e-6 take the
     * fallback.
     */
    private static final double PARALLEL_TOLERANCE = 1.0e-12D;
    private static final double COORDINATE_TOLERANCE = 1.0E-12D;

    private static final double CARDINAL_TOLERANCE = 1.0E-6D;
    private static final double CONTACT_TOLERANCE = 1.0E-7D;
    /**
     * Slab width aimed for in toAxisAlignedBoxes; a one-block span asks for 32 slabs before the
     * cap.
     */
    private static final double SLICE_TARGET_THICKNESS = 1.0D / 32.0D;
    /**
     * Caps the slabs per span, so one span never yields more than 20 boxes.
     */
    private static final int MAX_SLICES_PER_SPAN = 20;

    /**
     * Widens each slab on both sides so neighbouring slabs overlap slightly.
     */
    private static final double SLICE_PADDING = 1.0E-7D;
    private static final Vector3d[] WORLD_AXES = new Vector3d[]{
            new Vector3d(1.0D, 0.0D, 0.0D), new Vector3d(0.0D, 1.0D, 0.0D), new Vector3d(0.0D, 0.0D, 1.0D)
    };
    private final Vector3d center;
    private final Vector3d axisX;
    private final Vector3d axisY;
    private final Vector3d axisZ;
    private final double halfX;
    private final double halfY;
    private final double halfZ;
    /**
     * Unit axes for the separating axis test, at most 15 once degenerate and duplicate candidates
     * are dropped. Moved copies share this array, so it is never modified.
     */
    private final Vector3d[] separationAxes;

    private OrientedBox(Vector3d center, Vector3d axisX, Vector3d axisY, Vector3d axisZ,
                        double halfX, double halfY, double halfZ, Vector3d[] separationAxes) {
        this.center = center;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        this.halfX = halfX;
        this.halfY = halfY;
        this.halfZ = halfZ;
        this.separationAxes = separationAxes;
    }

    /**
     * Builds an oriented box from a centre and orientation. The axes are normalised and
     * re-orthogonalised: the Y axis is accepted, X is re-derived against it, and Z is
     * derived from the cross product of both. Z is reversed only when the supplied Z points
     * opposite that derived direction. Degenerate or missing axes fall back to world axes,
     * and negative half-extents are clamped to zero.
     */
    public static OrientedBox of(Vector3d center, Vector3d axisX, Vector3d axisY, Vector3d axisZ,
                                 double halfX, double halfY, double halfZ) {
        // Y is only normalised, and X and Z adapt to it.
        Vector3d y = normalizeOr(axisY, WORLD_AXES[1]);
        // Removing X's component along Y makes it perpendicular; if X was parallel to Y nothing is
        // left, and some perpendicular direction is used instead.
        Vector3d x = normalizeOr(reject(normalizeOr(axisX, WORLD_AXES[0]), y), perpendicularTo(y));
        Vector3d z = normalizeOr(cross(x, y), WORLD_AXES[2]);
        // The supplied Z only picks the sign, so a supplied Z along -(x × y) gives a left-handed
        // frame. A null Z is compared with z itself and keeps it.
        if (z.func_72430_b(normalizeOr(axisZ, z)) < 0.0D) {
            z = z.func_186678_a(-1.0D);
        }

        // For example, a half-extent of -0.2 becomes 0, which gives a flat box.
        return new OrientedBox(center, x, y, z,
                Math.max(0.0D, halfX), Math.max(0.0D, halfY), Math.max(0.0D, halfZ),
                buildSeparationAxes(x, y, z));
    }

    private static Vector3d[] buildSeparationAxes(Vector3d x, Vector3d y, Vector3d z) {
        // Capacity for 3 world axes, 3 own axes and 9 cross products.
        List<Vector3d> axes = new ArrayList<>(15);

        // World axes go first, so ties in escapeFrom, which keeps the earliest strictly smaller
        // overlap, favour world axes.
        for (Vector3d worldAxis : WORLD_AXES) {
            addAxis(axes, worldAxis);
        }

        addAxis(axes, x);
        addAxis(axes, y);
        addAxis(axes, z);

        Vector3d[] ownAxes = new Vector3d[]{x, y, z};

        // Cross products of parallel pairs vanish and are skipped. For a world-aligned box every
        // candidate collapses onto the three world axes.
        for (Vector3d ownAxis : ownAxes) {
            for (Vector3d worldAxis : WORLD_AXES) {
                addAxis(axes, cross(ownAxis, worldAxis));
            }
        }

        return axes.toArray(new Vector3d[0]);
    }

    private static void addAxis(List<Vector3d> axes, Vector3d candidate) {
        if (candidate.func_189985_c() <= DEGENERATE_AXIS_LENGTH_SQR) {
            return;
        }

        // Stored normalised, so projections onto it are true distances.
        Vector3d normal = candidate.func_72432_b();

        for (Vector3d existing : axes) {
            if (Math.abs(existing.func_72430_b(normal)) >= DUPLICATE_AXIS_DOT) {
                return;
            }
        }

        axes.add(normal);
    }

    /** Returns a box displaced by {@code offset}, sharing the orientation and extents. */
    public OrientedBox move(Vector3d offset) {
        // Separation axes depend only on orientation, so the same array serves the moved box.
        return new OrientedBox(this.center.func_178787_e(offset),
                this.axisX, this.axisY, this.axisZ,
                this.halfX, this.halfY, this.halfZ,
                this.separationAxes);
    }

    public Vector3d getCenter() {
        return this.center;
    }

    public Vector3d getAxisX() {
        return this.axisX;
    }

    public Vector3d getAxisY() {
        return this.axisY;
    }

    public Vector3d getAxisZ() {
        return this.axisZ;
    }

    public double getHalfX() {
        return this.halfX;
    }

    public double getHalfY() {
        return this.halfY;
    }

    public double getHalfZ() {
        return this.halfZ;
    }

    /**
     * The eight world-space corners: first the four on the -Y side, then the four on the
     * +Y side, each group going round the X/Z face in the same order.
     */
    public Vector3d[] getCorners() {
        // Each corner adds or subtracts each of these offsets once.
        Vector3d x = this.axisX.func_186678_a(this.halfX);
        Vector3d y = this.axisY.func_186678_a(this.halfY);
        Vector3d z = this.axisZ.func_186678_a(this.halfZ);
        return new Vector3d[]{
                this.center.func_178788_d(x).func_178788_d(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178788_d(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178788_d(y).func_178787_e(z),
                this.center.func_178788_d(x).func_178788_d(y).func_178787_e(z),

                this.center.func_178788_d(x).func_178787_e(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178787_e(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178787_e(y).func_178787_e(z),
                this.center.func_178788_d(x).func_178787_e(y).func_178787_e(z)
        };
    }

    /** The world-axis aligned box that bounds this oriented box. */
    public AxisAlignedBB getBounds() {
        // Each radius is a half-width of the bounds. For example, a square of half-extent 0.5
        // turned 45° about Y gives rx = rz = 0.5·0.707 + 0.5·0.707 ≈ 0.707.
        double rx = projectionRadius(WORLD_AXES[0]);
        double ry = projectionRadius(WORLD_AXES[1]);
        double rz = projectionRadius(WORLD_AXES[2]);
        return new AxisAlignedBB(
                this.center.field_72450_a - rx, this.center.field_72448_b - ry, this.center.field_72449_c - rz,
                this.center.field_72450_a + rx, this.center.field_72448_b + ry, this.center.field_72449_c + rz);
    }

    /** The box's radius along the given axis: how far a corner can reach from the centre. */
    public double projectionRadius(Vector3d axis) {
        // The absolute dots make the result independent of the axis sign. For a non-unit axis the
        // result scales with its length.
        return Math.abs(axis.func_72430_b(this.axisX)) * this.halfX
                + Math.abs(axis.func_72430_b(this.axisY)) * this.halfY
                + Math.abs(axis.func_72430_b(this.axisZ)) * this.halfZ;
    }

    /** The greatest projection of any corner onto a unit axis. */
    public double maxAlong(Vector3d axis) {
        return this.center.func_72430_b(axis) + projectionRadius(axis);
    }

    /** The least projection of any corner onto a unit axis. */
    public double minAlong(Vector3d axis) {
        return this.center.func_72430_b(axis) - projectionRadius(axis);
    }

    /**
     * Exact oriented-versus-axis-aligned box overlap; touching within the contact tolerance
     * does not count as overlap.
     */
    public boolean intersects(AxisAlignedBB other) {
        // Non-finite coordinates make every comparison meaningless, so such boxes never intersect.
        if (!isFinite(other)) {
            return false;
        }

        Vector3d delta = this.center.func_178788_d(other.func_189972_c());
        double otherHalfX = other.func_216364_b() * 0.5D;
        double otherHalfY = other.func_216360_c() * 0.5D;
        double otherHalfZ = other.func_216362_d() * 0.5D;

        // One axis whose overlap is within CONTACT_TOLERANCE proves separation; only when every
        // axis overlaps do the boxes intersect.
        for (Vector3d axis : this.separationAxes) {
            double overlap = projectionRadius(axis)
                    + boxProjectionRadius(axis, otherHalfX, otherHalfY, otherHalfZ)
                    - Math.abs(delta.func_72430_b(axis));
            if (overlap <= CONTACT_TOLERANCE) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the minimum-depth separating vector that moves an overlapping {@code mover}
     * fully out of this box, in world space and pointing away from this box. Zero when the
     * boxes do not overlap or the mover is not finite.
     */
    public Vector3d escapeFrom(AxisAlignedBB mover) {
        if (!isFinite(mover)) {
            return Vector3d.field_186680_a;
        }

        // delta points from the mover to this box, so a negative projection puts the mover on the
        // positive side, and it is pushed along +axis.
        Vector3d delta = this.center.func_178788_d(mover.func_189972_c());
        double moverHalfX = mover.func_216364_b() * 0.5D;
        double moverHalfY = mover.func_216360_c() * 0.5D;
        double moverHalfZ = mover.func_216362_d() * 0.5D;
        double minimumOverlap = Double.POSITIVE_INFINITY;
        Vector3d minimumAxis = null;
        double minimumAxisSign = 1.0D;

        // This is the same test as in intersects, but it also keeps the axis with the smallest
        // overlap, which is the shortest way out.
        for (Vector3d axis : this.separationAxes) {
            double signedD = delta.func_72430_b(axis);
            double overlap = projectionRadius(axis)
                    + boxProjectionRadius(axis, moverHalfX, moverHalfY, moverHalfZ)
                    - Math.abs(signedD);
            if (overlap <= CONTACT_TOLERANCE) {
                return Vector3d.field_186680_a;
            }

            if (overlap < minimumOverlap) {
                minimumOverlap = overlap;
                minimumAxis = axis;
                minimumAxisSign = signedD < 0.0D ? 1.0D : -1.0D;
            }
        }

        // This is reached only when every overlap is NaN, for example when this box has a
        // non-finite centre.
        if (minimumAxis == null) {
            return Vector3d.field_186680_a;
        }

        // A small padding pushes the mover just past the contact surface.
        double outwardDepth = minimumOverlap + SLICE_PADDING;
        // For example, a shallowest overlap of 0.3 along world X with the mover on the +X side
        // gives (0.3000001, 0, 0).
        return minimumAxis.func_186678_a(minimumAxisSign * outwardDepth);
    }

    /**
     * Swept clipping of an axis-aligned box moving along one world axis against this
     * stationary box. Returns the allowed movement; if the boxes already overlap, movement
     * deeper along the shallowest separating axis is stopped and anything else is allowed.
     */
    public double clipMovement(AxisAlignedBB moving, Direction.Axis axis, double movement) {
        // Zero movement is returned as it is, and non-finite boxes are not clipped.
        if (movement == 0.0D || !isFinite(moving)) {
            return movement;
        }

        // direction is a unit world axis, so the fractions below are distances travelled, in the
        // same units as absoluteMovement.
        Vector3d direction = WORLD_AXES[axisIndex(axis)];
        double absoluteMovement = Math.abs(movement);
        double movementSign = movement > 0.0D ? 1.0D : -1.0D;
        Vector3d delta = moving.func_189972_c().func_178788_d(this.center);
        double otherHalfX = moving.func_216364_b() * 0.5D;
        double otherHalfY = moving.func_216360_c() * 0.5D;
        double otherHalfZ = moving.func_216362_d() * 0.5D;
        double enterFraction = Double.NEGATIVE_INFINITY;
        double exitFraction = Double.POSITIVE_INFINITY;
        double minimumOverlap = Double.POSITIVE_INFINITY;
        Vector3d minimumAxis = null;
        double minimumAxisSign = 1.0D;

        for (Vector3d separationAxis : this.separationAxes) {
            double combinedRadius = projectionRadius(separationAxis)
                    + boxProjectionRadius(separationAxis, otherHalfX, otherHalfY, otherHalfZ);
            double signedD = delta.func_72430_b(separationAxis);
            double overlap = combinedRadius - Math.abs(signedD);
            if (overlap < minimumOverlap) {
                minimumOverlap = overlap;
                minimumAxis = separationAxis;
                minimumAxisSign = signedD < 0.0D ? -1.0D : 1.0D;
            }

            double approach = direction.func_72430_b(separationAxis) * movementSign;
            // An axis perpendicular to the travel keeps its projection fixed, so a separation
            // there means the boxes never meet during this move.
            if (Math.abs(approach) <= PARALLEL_TOLERANCE) {
                if (Math.abs(signedD) >= combinedRadius) {
                    return movement;
                }
                continue;
            }

            double firstFraction = (-combinedRadius - signedD) / approach;
            double secondFraction = (combinedRadius - signedD) / approach;
            enterFraction = Math.max(enterFraction, Math.min(firstFraction, secondFraction));
            exitFraction = Math.min(exitFraction, Math.max(firstFraction, secondFraction));
            // The window has become empty, so the boxes do not overlap along the path.
            if (enterFraction >= exitFraction) {
                return movement;
            }
        }

        // Contact would begin only beyond this step, or the whole window lies behind the start.
        if (enterFraction > absoluteMovement || exitFraction <= 0.0D) {
            return movement;
        }

        // A window that opened before the move means the boxes start out overlapping; then the
        // shallowest axis alone decides whether to stop.
        if (enterFraction < -CONTACT_TOLERANCE) {
            if (minimumAxis != null) {
                double escapeDirection = direction.func_72430_b(minimumAxis) * movementSign * minimumAxisSign;
                if (escapeDirection < -PARALLEL_TOLERANCE) {
                    return 0.0D;
                }
            }
            return movement;
        }

        // Stops at first contact. For example, movement -1.0 entering at 0.4 returns -0.4; the
        // clamp keeps a contact within tolerance before the start from backing the box out.
        return movementSign * Math.max(0.0D, enterFraction);
    }

    /**
     * Clips the movement of this box against a stationary axis-aligned box, by solving the
     * reverse movement of the stationary box and negating the result.
     */
    public double clipMovementOf(AxisAlignedBB stationary, Direction.Axis axis, double movement) {
        double clipped = -clipMovement(stationary, axis, -movement);
        // Negating a zero result gives -0.0, which this turns into +0.0.
        return clipped == 0.0D ? 0.0D : clipped;
    }

    /**
     * Converts this box to world-aligned boxes that cover it.
     *
     * <p>When the Y axis is cardinal but X or Z is not, the cross-section perpendicular to
     * Y is sliced into slabs, at most {@value #MAX_SLICES_PER_SPAN} per span between corner
     * coordinates. Otherwise, or if no slab is produced, the bounds are returned.
     */
    public List<AxisAlignedBB> toAxisAlignedBoxes() {
        // The bounds give every slab its extent along Y's world axis, and they are also the
        // fallback.
        AxisAlignedBB bounds = getBounds();

        int yCardinal = cardinalAxis(this.axisY);
        // Only a cardinal Y makes the cross-section a flat polygon in the other two world
        // coordinates. When X and Z are cardinal as well, the bounds are already exact.
        if (yCardinal >= 0 && (cardinalAxis(this.axisX) < 0 || cardinalAxis(this.axisZ) < 0)) {
            // These are the two world coordinates other than Y's; for example, Y along world Y
            // gives 0 and 2.
            int chordalIndex = yCardinal == 0 ? 1 : 0;
            int verticalIndex = yCardinal == 2 ? 1 : 2;
            double[][] corners = crossSection(chordalIndex, verticalIndex);
            // The sorted corner coordinates split the first coordinate into three spans. Inside
            // each span the upper and lower outlines are single straight edges.
            double[] breaks = new double[]{corners[0][0], corners[1][0], corners[2][0], corners[3][0]};
            Arrays.sort(breaks);
            List<AxisAlignedBB> result = new ArrayList<>();
            for (int segment = 0; segment < breaks.length - 1; segment++) {
                double startChordal = breaks[segment];
                double endChordal = breaks[segment + 1];
                double chordalSpan = endChordal - startChordal;
                // Skips zero-width spans left by corners that share a coordinate.
                if (chordalSpan <= CONTACT_TOLERANCE) {
                    continue;
                }
                double[] startExtent = extentAt(corners, startChordal);
                double[] endExtent = extentAt(corners, endChordal);
                if (startExtent == null || endExtent == null) {
                    continue;
                }
                double extentChange = Math.max(
                        Math.abs(endExtent[0] - startExtent[0]),
                        Math.abs(endExtent[1] - startExtent[1]));
                // For example, a span of 0.5 with an extent change of 0.3 gives ceil(0.5·32) = 16
                // slabs; a span of 1.0 asks for 32 and is capped at 20.
                int sliceCount = (int) Math.ceil(Math.max(chordalSpan, extentChange) / SLICE_TARGET_THICKNESS);
                sliceCount = Math.max(1, Math.min(MAX_SLICES_PER_SPAN, sliceCount));
                for (int slice = 0; slice < sliceCount; slice++) {
                    double minChordal = startChordal
                            + chordalSpan * ((double) slice / sliceCount);
                    double maxChordal = startChordal
                            + chordalSpan * ((double) (slice + 1) / sliceCount);
                    // The span ends reuse the extents already computed.
                    double[] startSlice = slice == 0
                            ? startExtent : extentAt(corners, minChordal);
                    double[] endSlice = slice == sliceCount - 1
                            ? endExtent : extentAt(corners, maxChordal);
                    if (startSlice == null || endSlice == null) {
                        continue;
                    }
                    // Edges are straight within a span, so the values at the slab's two ends bound
                    // the whole slab.
                    double minVertical = Math.min(startSlice[0], endSlice[0]);
                    double maxVertical = Math.max(startSlice[1], endSlice[1]);
                    result.add(slabBox(bounds, chordalIndex, verticalIndex,
                            minChordal - SLICE_PADDING, maxChordal + SLICE_PADDING,
                            minVertical, maxVertical));
                }
            }
            // Falls back to the bounds when every span was skipped.
            return result.isEmpty() ? Collections.singletonList(bounds) : result;
        }
        return Collections.singletonList(bounds);
    }

    private double[][] crossSection(int chordalIndex, int verticalIndex) {
        // The corners go round the rectangle, so consecutive entries, with the last wrapping to
        // the first, are its edges.
        return new double[][]{
                projectCorner(1.0D, 1.0D, chordalIndex, verticalIndex),
                projectCorner(-1.0D, 1.0D, chordalIndex, verticalIndex),
                projectCorner(-1.0D, -1.0D, chordalIndex, verticalIndex),
                projectCorner(1.0D, -1.0D, chordalIndex, verticalIndex)
        };
    }

    private double[] projectCorner(double xSign, double zSign, int chordalIndex, int verticalIndex) {
        // Y is left out because, being cardinal, it shifts only the coordinate that is not
        // returned.
        Vector3d corner = this.center
                .func_178787_e(this.axisX.func_186678_a(xSign * this.halfX))
                .func_178787_e(this.axisZ.func_186678_a(zSign * this.halfZ));
        return new double[]{component(corner, chordalIndex), component(corner, verticalIndex)};
    }

    /** The range of the polygon's second coordinate where its first coordinate equals {@code chordal}, or null. */
    private static double[] extentAt(double[][] corners, double chordal) {
        double minimum = Double.POSITIVE_INFINITY;
        double maximum = Double.NEGATIVE_INFINITY;
        for (int corner = 0; corner < corners.length; corner++) {
            double[] from = corners[corner];
            double[] to = corners[(corner + 1) % corners.length];
            // Corners on the line count directly. The strict crossings below keep the denominator
            // non-zero.
            if (Math.abs(from[0] - chordal) <= PARALLEL_TOLERANCE) {
                minimum = Math.min(minimum, from[1]);
                maximum = Math.max(maximum, from[1]);
            }
            if ((from[0] < chordal && to[0] > chordal) || (to[0] < chordal && from[0] > chordal)) {
                double alpha = (chordal - from[0]) / (to[0] - from[0]);
                double vertical = from[1] + (to[1] - from[1]) * alpha;
                minimum = Math.min(minimum, vertical);
                maximum = Math.max(maximum, vertical);
            }
        }
        // No corner or edge met chordal, so it lies outside the polygon.
        return minimum > maximum ? null : new double[]{minimum, maximum};
    }

    private static AxisAlignedBB slabBox(AxisAlignedBB bounds, int chordalIndex, int verticalIndex,
                                         double minChordal, double maxChordal, double minVertical, double maxVertical) {
        double[] mins = new double[]{bounds.field_72340_a, bounds.field_72338_b, bounds.field_72339_c};
        double[] maxs = new double[]{bounds.field_72336_d, bounds.field_72337_e, bounds.field_72334_f};
        mins[chordalIndex] = minChordal;
        maxs[chordalIndex] = maxChordal;
        mins[verticalIndex] = minVertical;
        maxs[verticalIndex] = maxVertical;
        return new AxisAlignedBB(mins[0], mins[1], mins[2], maxs[0], maxs[1], maxs[2]);
    }

    /** 0/1/2 when the axis lies essentially along world X/Y/Z, otherwise -1. */
    private static int cardinalAxis(Vector3d axis) {
        double ax = Math.abs(axis.field_72450_a);
        double ay = Math.abs(axis.field_72448_b);
        double az = Math.abs(axis.field_72449_c);
        double largest = Math.max(ax, Math.max(ay, az));
        // A unit axis counts as cardinal when its largest component reaches 0.999999.
        if (largest < 0.999999D) {
            return -1;
        }
        return ax >= ay && ax >= az ? 0 : (ay >= az ? 1 : 2);
    }

    private static int axisIndex(Direction.Axis axis) {
        switch (axis) {
            case X:
                return 0;
            case Y:
                return 1;
            // Z and any other value map to 2.
            default:
                return 2;
        }
    }

    private static double component(Vector3d vector, int index) {
        switch (index) {
            case 0:
                return vector.field_72450_a;
            case 1:
                return vector.field_72448_b;
            default:
                return vector.field_72449_c;
        }
    }

    private static double boxProjectionRadius(Vector3d axis, double halfX, double halfY, double halfZ) {
        return Math.abs(axis.field_72450_a) * halfX
                + Math.abs(axis.field_72448_b) * halfY
                + Math.abs(axis.field_72449_c) * halfZ;
    }

    private static boolean isFinite(AxisAlignedBB box) {
        return Double.isFinite(box.field_72340_a)
                && Double.isFinite(box.field_72338_b)
                && Double.isFinite(box.field_72339_c)
                && Double.isFinite(box.field_72336_d)
                && Double.isFinite(box.field_72337_e)
                && Double.isFinite(box.field_72334_f);
    }

    private static Vector3d cross(Vector3d a, Vector3d b) {
        return a.func_72431_c(b);
    }

    private static Vector3d reject(Vector3d vector, Vector3d unitAxis) {
        return vector.func_178788_d(unitAxis.func_186678_a(vector.func_72430_b(unitAxis)));
    }

    private static Vector3d perpendicularTo(Vector3d unitAxis) {
        // World Y is the reference unless the axis is close to it (|y| ≥ 0.75), where the cross
        // product would be short; world X is used then.
        Vector3d reference = Math.abs(unitAxis.field_72448_b) < 0.75D ? WORLD_AXES[1] : WORLD_AXES[0];
        return normalizeOr(cross(reference, unitAxis), WORLD_AXES[2]);
    }

    private static Vector3d normalizeOr(Vector3d vector, Vector3d fallback) {
        // Null and vectors with squared length up to 1e-12 take the fallback, which is returned as
        // given, without normalising.
        return vector == null || vector.func_189985_c() <= PARALLEL_TOLERANCE ? fallback : vector.func_72432_b();
    }
}
