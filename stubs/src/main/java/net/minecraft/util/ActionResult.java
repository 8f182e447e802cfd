// Stand-in for Minecraft's net.minecraft.util.ActionResult: only what GravityMod calls.
package net.minecraft.util;

/** A result type with the object it concerns (usually the held stack). */
public class ActionResult<T> {
    private final ActionResultType type;
    private final T result;

    public ActionResult(ActionResultType type, T result) {
        this.type = type;
        this.result = result;
    }

    /** getType. */
    public ActionResultType func_188397_a() {
        return this.type;
    }

    /** success. */
    public static <T> ActionResult<T> func_226248_a_(T result) {
        return new ActionResult<>(ActionResultType.SUCCESS, result);
    }

    /** consume. */
    public static <T> ActionResult<T> func_226249_b_(T result) {
        return new ActionResult<>(ActionResultType.CONSUME, result);
    }

    /** pass. */
    public static <T> ActionResult<T> func_226250_c_(T result) {
        return new ActionResult<>(ActionResultType.PASS, result);
    }

    /** sidedSuccess: SUCCESS on the client, CONSUME on the server. */
    public static <T> ActionResult<T> func_233538_a_(T result, boolean isRemote) {
        return isRemote ? func_226248_a_(result) : func_226249_b_(result);
    }
}
