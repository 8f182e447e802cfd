// Stand-in for Minecraft's net.minecraft.util.math.MathHelper: only what GravityMod calls.
package net.minecraft.util.math;

/** Plain math helpers. */
public final class MathHelper {
    private MathHelper() {
    }

    /**
     * Unlike Minecraft, which reads sine and cosine from a table, this and the next method give
     * exact Math.sin and Math.cos.
     */
    public static float func_76126_a(float radians) {
        return (float) Math.sin(radians);
    }

    public static float func_76134_b(float radians) {
        return (float) Math.cos(radians);
    }

    public static float func_76129_c(float value) {
        return (float) Math.sqrt(value);
    }

    public static float func_76133_a(double value) {
        return (float) Math.sqrt(value);
    }

    public static int func_76141_d(float value) {
        return (int) Math.floor(value);
    }

    public static int func_76128_c(double value) {
        return (int) Math.floor(value);
    }

    public static int func_76143_f(double value) {
        return (int) Math.ceil(value);
    }

    public static int func_76125_a(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    public static double func_151237_a(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    /** The larger of the two absolute values. */
    public static double func_76132_a(double a, double b) {
        return Math.max(Math.abs(a), Math.abs(b));
    }

    /** Whether the two values differ by less than 1.0E-5. */
    public static boolean func_219806_b(double a, double b) {
        return Math.abs(b - a) < 1.0E-5F;
    }

    /** The angle wrapped into [-180, 180). */
    public static float func_76142_g(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /**
     * Exact Math.atan2 here; Minecraft uses its own faster approximation.
     */
    public static double func_181159_b(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float func_219799_g(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double func_219803_d(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
