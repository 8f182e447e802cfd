/*
 * Checks the rendering frames against worked numbers. GravityRenderHelper supplies the settled
 * rotation for each gravity direction and, during a capability transition, eases from the old
 * frame to the new one with smoothstep over the partial-tick progress; up vectors, inverse
 * rotation and the identity check are derived from that rotation. GravityShadowHelper writes the
 * shadow quad into a vertex builder, which Recorder captures field by field. GravitySunLightHelper
 * returns a Z-only key-light rotation leaning towards the sun or moon, or null when there is no
 * usable light. Worlds with a chosen day time, sky light and rain are built as anonymous
 * ServerWorld subclasses.
 */
package uk.co.fenvevio.gravitymod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.fenvevio.gravitymod.TestMod.gravity;
import static uk.co.fenvevio.gravitymod.TestMod.withGravity;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.DOWN;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.EAST;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.NORTH;
import static uk.co.fenvevio.gravitymod.api.EnumGravityDirection.UP;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;
import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.entity.passive.PigEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.DimensionType;
import net.minecraft.world.server.ServerWorld;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import uk.co.fenvevio.gravitymod.TestMod;
import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;

/** Rendering frames: GravityRenderHelper rotation and transition, GravityShadowHelper, GravitySunLightHelper. */
class RenderFrameRulesTest {
    /**
     * Loose tolerance because quaternions and Vector3f work in float.
     */
    private static final double EPS = 1.0e-5;
    private final ServerWorld world = new ServerWorld();

    @BeforeAll
    static void install() {
        TestMod.install();
    }

    /**
     * Local variant over raw double arrays, used for float-backed quaternion and vertex results.
     */
    private static void assertVec(double x, double y, double z, double[] actual) {
        assertEquals(x, actual[0], EPS, "x");
        assertEquals(y, actual[1], EPS, "y");
        assertEquals(z, actual[2], EPS, "z");
    }

    /**
     * Casts to float, rotates with func_214905_a, and widens the result back to double.
     */
    private static double[] rotate(Quaternion rotation, double x, double y, double z) {
        Vector3f v = new Vector3f((float) x, (float) y, (float) z);
        v.func_214905_a(rotation);
        return new double[]{v.func_195899_a(), v.func_195900_b(), v.func_195902_c()};
    }

    @Test
    void settledRotationIsTheGravityFrameAndNoCapabilityIsUpright() {
        double[][] basis = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (EnumGravityDirection direction : EnumGravityDirection.values()) {
            // For every direction, rotating each basis vector must reproduce adjustXYZValues, so
            // the settled quaternion and the direction's own coordinate mapping agree.
            Quaternion rotation = GravityRenderHelper.getDirectionRotation(direction);
            for (double[] e : basis) {
                double[] expected = direction.adjustXYZValues(e[0], e[1], e[2]);
                assertVec(expected[0], expected[1], expected[2], rotate(rotation, e[0], e[1], e[2]));
            }
        }
        PigEntity onWall = withGravity(EntityType.PIG.func_200721_a(this.world), NORTH);
        // Partial ticks do not matter here: there is no transition, so the settled NORTH frame
        // applies, turning +Y to +Z and back.
        assertFalse(GravityRenderHelper.isIdentity(onWall, 0.5F));
        assertVec(0, 0, 1, GravityRenderHelper.getRelativeUp(onWall, 0.5F));
        Vector3d back = GravityRenderHelper.inverseRotate(onWall, new Vector3d(0, 0, 1), 0.5F);
        assertVec(0, 1, 0, new double[]{back.field_72450_a, back.field_72448_b, back.field_72449_c});

        BoatEntity boat = EntityType.BOAT.func_200721_a(this.world);
        // The boat is given no gravity, so it renders upright.
        assertTrue(GravityRenderHelper.isIdentity(boat, 0.5F));
        assertVec(0, 1, 0, GravityRenderHelper.getRelativeUp(boat, 0.5F));
    }

    @Test
    void transitionEasesFromTheYawCorrectedOldFrameOverEightTicks() {
        PigEntity pig = EntityType.PIG.func_200721_a(this.world);
        IGravityCapability cap = gravity(pig);
        // Switching to NORTH and then starting a transition from DOWN leaves progress at 0, so
        // relative up is still +Y.
        cap.setDirection(NORTH, true);
        cap.beginTransition(DOWN);
        assertEquals(0.0F, GravityRenderHelper.getProgress(pig, 0.0F), 1e-6);
        assertVec(0, 1, 0, GravityRenderHelper.getRelativeUp(pig, 0.0F));
        // Four of the eight ticks give progress 0.5, and smoothstep 3t^2 - 2t^3 also gives 0.5 at
        // that point.
        for (int i = 0; i < 4; i++) {
            cap.tick();
        }
        // Half way, smoothstep(0.5) = 0.5: up is turned 45 degrees from +Y towards +Z.
        assertEquals(0.5F, GravityRenderHelper.getProgress(pig, 0.0F), 1e-6);
        assertVec(0, Math.sqrt(0.5), Math.sqrt(0.5), GravityRenderHelper.getRelativeUp(pig, 0.0F));
        // A quarter of a tick later: progress 4.25 / 8 = 0.53125, smoothstep 0.546814 of the 90 degrees.
        double angle = Math.toRadians(90 * 0.53125 * 0.53125 * (3 - 2 * 0.53125));
        assertVec(0, Math.cos(angle), Math.sin(angle), GravityRenderHelper.getRelativeUp(pig, 0.25F));
        for (int i = 0; i < 4; i++) {
            cap.tick();
        }
        // After all eight ticks the transition rotation equals the settled NORTH quaternion
        // exactly.
        assertEquals(GravityRenderHelper.getDirectionRotation(NORTH), GravityRenderHelper.getRotation(pig, 0.0F));

        // NORTH to EAST starts from NORTH turned by the 90 degree yaw correction: x maps to world up.
        cap.setDirection(EAST, true);
        cap.beginTransition(NORTH);
        assertVec(0, 1, 0, rotate(GravityRenderHelper.getRotation(pig, 0.0F), 1, 0, 0));

        // Back to DOWN is not upright until the transition ends.
        cap.setDirection(DOWN, true);
        cap.beginTransition(EAST);
        assertFalse(GravityRenderHelper.isIdentity(pig, 0.0F));
        // Counts via TRANSITION_TICKS, so the check follows the constant rather than the literal
        // 8.
        for (int i = 0; i < IGravityCapability.TRANSITION_TICKS; i++) {
            cap.tick();
        }
        assertTrue(GravityRenderHelper.isIdentity(pig, 0.0F));
    }

    /** Records each vertex: position, alpha, uv and normal. */
    static class Recorder implements IVertexBuilder {
        /**
         * Finished vertices in emission order.
         */
        final List<double[]> vertices = new ArrayList<>();
        /**
         * Slots 0-2 position, 3 alpha, 4-5 uv, 6-8 normal. The integer colour, overlay and light
         * calls write nothing.
         */
        double[] current = new double[9];

        @Override
        public IVertexBuilder func_225582_a_(double x, double y, double z) {
            this.current[0] = x;
            this.current[1] = y;
            this.current[2] = z;
            return this;
        }

        @Override
        public IVertexBuilder func_227885_a_(float red, float green, float blue, float alpha) {
            this.current[3] = alpha;
            return this;
        }

        @Override
        public IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public IVertexBuilder func_225583_a_(float u, float v) {
            this.current[4] = u;
            this.current[5] = v;
            return this;
        }

        @Override
        public IVertexBuilder func_225585_a_(int u, int v) {
            return this;
        }

        @Override
        public IVertexBuilder func_225587_b_(int u, int v) {
            return this;
        }

        @Override
        public IVertexBuilder func_225584_a_(float x, float y, float z) {
            this.current[6] = x;
            this.current[7] = y;
            this.current[8] = z;
            return this;
        }

        /**
         * Ends a vertex: stores the array and starts a new one, so later calls cannot overwrite a
         * stored vertex.
         */
        @Override
        public void func_181675_d() {
            this.vertices.add(this.current);
            this.current = new double[9];
        }
    }

    @Test
    void shadowLiesOnTheRelativeFloorFadingWithHeight() {
        // Hanging half a block under a ceiling block, as the worked example: alpha (1 - 0.25) * 0.5.
        this.world.func_175656_a(new BlockPos(0, 65, 0), Blocks.field_150348_b.func_176223_P());
        PigEntity pig = withGravity(EntityType.PIG.func_200721_a(this.world), UP);
        // Feet half a block below the stone at y 65, and with UP gravity that stone is the
        // relative floor.
        pig.func_70107_b(0.5, 64.5, 0.5);
        Recorder adult = new Recorder();
        // A fresh MatrixStack leaves vertices in entity-relative coordinates, so the quad's y of
        // 0.5 is measured from the feet.
        GravityShadowHelper.renderShadow(new MatrixStack(), adult, pig, UP, 1.0F, 1.0F, this.world, 0.5F);
        assertEquals(4, adult.vertices.size(), "one quad");
        for (double[] v : adult.vertices) {
            assertEquals(0.5, v[1], EPS, "quad on the ceiling, half a block above the feet");
            assertEquals(0.5, Math.abs(v[0]), EPS);
            assertEquals(0.5, Math.abs(v[2]), EPS);
            assertEquals(0.375, v[3], EPS, "alpha");
            // The normal points world down, from the ceiling towards the hanging pig.
            assertVec(0, -1, 0, new double[]{v[6], v[7], v[8]});
            // Offsets -radius..+radius map to uv 1..0 in the relative frame (x is mirrored under UP).
            assertEquals(0.5 + v[0], v[4], EPS, "u");
            assertEquals(0.5 - v[2], v[5], EPS, "v");
        }

        // Marks the pig as a child; the same position gives the same quad count, but the uv spread
        // changes.
        pig.func_82227_f(true);
        Recorder baby = new Recorder();
        GravityShadowHelper.renderShadow(new MatrixStack(), baby, pig, UP, 1.0F, 1.0F, this.world, 0.5F);
        assertEquals(4, baby.vertices.size());
        for (double[] v : baby.vertices) {
            assertEquals(0.5 + 2 * v[0], v[4], EPS, "a child's radius is halved, so its uv spans twice as far");
        }
    }

    private PigEntity viewer(long dayTime, boolean skyLight, float rain) {
        // Overrides only the dimension type, to set sky light, and the rain strength; the day time
        // is set on the instance.
        ServerWorld world = new ServerWorld() {
            private final DimensionType type = new DimensionType(skyLight);

            @Override
            public DimensionType func_230315_m_() {
                return this.type;
            }

            @Override
            public float func_72867_j(float partialTicks) {
                return rain;
            }
        };
        world.setDayTime(dayTime);
        return EntityType.PIG.func_200721_a(world);
    }

    private static double tilt(Quaternion rotation) {
        // Only a rotation about Z has zero x and y components; its angle is then 2 * atan2(z, w).
        assertEquals(0.0, rotation.func_195889_a(), 1e-7, "about Z only");
        assertEquals(0.0, rotation.func_195891_b(), 1e-7, "about Z only");
        return 2 * Math.atan2(rotation.func_195893_c(), rotation.func_195894_d());
    }

    @Test
    void keyLightLeansPartWayTowardsTheSunOrMoon() {
        // 8000: sun 30 degrees from the zenith, lean cos 30 blends (−0.5, 0.866) towards straight up.
        assertEquals(-0.4554926, tilt(GravitySunLightHelper.getKeyLightRotation(viewer(8000, true, 0), 0)), EPS);
        // 16000: the moon is mirrored over and leans only 0.35 as far.
        assertEquals(0.1566747, tilt(GravitySunLightHelper.getKeyLightRotation(viewer(16000, true, 0), 0)), EPS);

        // At 12000 the sun sits on the horizon, and no rotation is returned there; missing sky
        // light or full rain also return null.
        assertNull(GravitySunLightHelper.getKeyLightRotation(viewer(12000, true, 0), 0), "sun on the horizon");
        assertNull(GravitySunLightHelper.getKeyLightRotation(viewer(8000, false, 0), 0), "no sky light");
        assertNull(GravitySunLightHelper.getKeyLightRotation(viewer(8000, true, 1), 0), "full rain");
    }
}
