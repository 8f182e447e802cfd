package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.LightType;
import net.minecraft.world.World;

/**
 * Works out a tilt for the key light from the sun angle, sky light and weather.
 */
public final class GravitySunLightHelper {

    private static final float DAY_LEAN = 1.0f;
    private static final float NIGHT_LEAN = 0.35f;
    private static final float MIN_LEAN = 0.001f;
    private static final float MAX_SKY_LIGHT = 15.0f;

    private GravitySunLightHelper() {
    }

    /**
     * Returns null when the world is null, the dimension check fails, or the lean is below
     * MIN_LEAN.
     */
    public static Quaternion getKeyLightRotation(Entity entity, float partialTicks) {
        World world = entity.field_70170_p;
        if (world != null && world.func_230315_m_().func_218272_d()) {
            float angle = world.func_72929_e(partialTicks);
            float z = -MathHelper.func_76126_a(angle);
            float y = MathHelper.func_76134_b(angle);
            boolean day = y > 0.0f;

            // When y is not positive, both parts are negated. This keeps y positive and mirrors
            // the direction.
            if (!day) {
                z = -z;
                //noinspection SuspiciousNameCombination
                y = -y;
            }

            float lean = leanTowardsSky(entity, world, day, y, partialTicks);
            if (lean < MIN_LEAN) {
                return null;
            }

            z = z * lean;

            // Blends toward straight up. At lean 0 the vector is (0, 1), and at lean 1 it is the
            // sun vector. Example: lean 0.5, y 0.6 and z -0.8 give (−0.4, 0.8).
            y = (1.0f - lean) + (y * lean);

            // aim the key light between the zenith and the sun
            float tilt = (float)Math.atan2(z, y);

            return new Quaternion(Vector3f.field_229183_f_, tilt, false);
        }
        return null;
    }

    private static float leanTowardsSky(Entity entity, World world, boolean day, float yComponent, float partialTicks) {
        // start with either day or night lean
        float lean = day ? DAY_LEAN : NIGHT_LEAN;

        // bias towards the zenith based on the up component
        lean = lean * yComponent;

        // reduce based on how much sky light is available
        BlockPos lightPos = new BlockPos(entity.func_241842_k(partialTicks));
        // Float division turns sky light 0 to 15 into a fraction from 0 to 1.
        lean = lean * (world.func_226658_a_(LightType.SKY, lightPos) / MAX_SKY_LIGHT);

        // lean less into the sun when raining
        lean = lean * (1.0f - world.func_72867_j(partialTicks));

        return lean;
    }

}
