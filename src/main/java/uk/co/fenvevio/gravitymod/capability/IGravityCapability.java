package uk.co.fenvevio.gravitymod.capability;

import javax.annotation.Nonnull;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

/**
 * Per-entity gravity state: direction, strength, timeout and orientation transition.
 */
public interface IGravityCapability {

    /**
     * Timeout, in ticks, set when a direction is set without {@code noTimeout}.
     */
    int DEFAULT_TIMEOUT_TICKS = 10;

    /**
     * DefaultImpl keeps strength within [MIN_STRENGTH, MAX_STRENGTH] and turns non-finite input
     * into this value.
     */
    double DEFAULT_STRENGTH = 1.0D;
    double MIN_STRENGTH = 0.0D;
    /**
     * Upper bound for {@link #setStrength}.
     */
    double MAX_STRENGTH = 10.0D;

    /**
     * Length of the orientation transition, in ticks.
     */
    int TRANSITION_TICKS = 8;

    @Nonnull EnumGravityDirection getDirection();

    /**
     * With noTimeout the timeout becomes 0, otherwise DEFAULT_TIMEOUT_TICKS.
     */
    void setDirection(@Nonnull EnumGravityDirection direction, boolean noTimeout);

    double getStrength();

    void setStrength(double strength);

    int getTimeoutTicks();

    /**
     * DefaultImpl stores the value without clamping.
     */
    void setTimeoutTicks(int ticks);

    /** Starts a transition from {@code from} to the current direction (no-op when unchanged). */
    void beginTransition(@Nonnull EnumGravityDirection from);

    /**
     * Counts down from TRANSITION_TICKS; 0 means no transition is running.
     */
    int getTransitionTicks();

    @Nonnull EnumGravityDirection getTransitionFrom();

    /** Counts the timeout and the transition down by one tick. */
    void tick();
}
