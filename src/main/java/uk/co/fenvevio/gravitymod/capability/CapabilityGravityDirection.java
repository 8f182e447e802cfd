/*
 * Holds the injected gravity capability handle and its default per-entity implementation and
 * storage. DefaultImpl keeps a direction, a clamped strength and two countdowns: setDirection arms
 * the timeout, beginTransition arms the transition, and tick lowers both by one until zero. Only
 * direction and strength reach NBT, through the shared serialize helper used by both
 * DefaultImpl.serializeNBT and Storage.writeNBT. After a reload both countdowns are whatever the
 * instance already held, zero for a fresh one. Reading accepts either a compound tag or a bare
 * string holding only the direction.
 */
package uk.co.fenvevio.gravitymod.capability;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.util.INBTSerializable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

public class CapabilityGravityDirection {
    @CapabilityInject(IGravityCapability.class)
    public static Capability<IGravityCapability> GRAVITY_CAPABILITY = null;

    private CapabilityGravityDirection() {
    }

    /**
     * Default implementation of the gravity capability.
     */
    public static class DefaultImpl implements IGravityCapability, INBTSerializable<INBT> {

        /**
         * Fresh instances point DOWN at default strength with both countdowns at zero, meaning no
         * timeout and no transition running.
         */
        private EnumGravityDirection direction = EnumGravityDirection.DOWN;
        private double strength = DEFAULT_STRENGTH;
        private int timeoutTicks = 0;
        private EnumGravityDirection transitionFrom = EnumGravityDirection.DOWN;
        private int transitionTicks = 0;

        @Nonnull
        @Override
        public EnumGravityDirection getDirection() {
            return this.direction;
        }

        @Override
        public void setDirection(@Nonnull EnumGravityDirection direction, boolean noTimeout) {
            this.direction = direction;
            // noTimeout true clears the timeout to 0; false arms it with DEFAULT_TIMEOUT_TICKS
            // (10), which tick then counts down.
            this.timeoutTicks = noTimeout ? 0 : DEFAULT_TIMEOUT_TICKS;
        }

        @Override
        public double getStrength() {
            return this.strength;
        }

        @Override
        public void setStrength(double strength) {
            // NaN or infinite input falls back to 1.0 before clamping, because Math.min and
            // Math.max would pass NaN through. Clamp examples: 25 becomes 10, -3 becomes 0, 2.5
            // stays 2.5.
            if (!Double.isFinite(strength)) {
                strength = DEFAULT_STRENGTH;
            }
            this.strength = Math.max(MIN_STRENGTH, Math.min(MAX_STRENGTH, strength));
        }

        @Override
        public int getTimeoutTicks() {
            return this.timeoutTicks;
        }

        @Override
        public void setTimeoutTicks(int ticks) {
            // Not clamped; a negative value stays as set, since tick only decrements while the
            // value is positive.
            this.timeoutTicks = ticks;
        }

        @Override
        public void beginTransition(@Nonnull EnumGravityDirection from) {
            // When from equals the current direction, no transition starts and the existing
            // transition state is left untouched.
            if (from == this.direction) {
                return;
            }
            this.transitionFrom = from;
            // With TRANSITION_TICKS at 8, the transition reaches zero after eight tick calls.
            this.transitionTicks = TRANSITION_TICKS;
        }

        @Override
        public int getTransitionTicks() {
            return this.transitionTicks;
        }

        @Nonnull
        @Override
        public EnumGravityDirection getTransitionFrom() {
            return this.transitionFrom;
        }

        @Override
        public void tick() {
            // Both counters stop at zero, so tick never drives them negative.
            if (this.timeoutTicks > 0) {
                this.timeoutTicks--;
            }
            if (this.transitionTicks > 0) {
                this.transitionTicks--;
            }
        }

        @Override
        public INBT serializeNBT() {
            return CapabilityGravityDirection.serialize(this);
        }

        @Override
        public void deserializeNBT(INBT nbt) {
            // Resets first, so a tag that is neither a string nor a compound, including null,
            // yields DOWN at default strength; the countdowns are not reset.
            this.direction = EnumGravityDirection.DOWN;
            this.strength = DEFAULT_STRENGTH;
            if (nbt instanceof StringNBT) {
                // Direction stored as a bare string
                this.direction = parseDirection(((StringNBT) nbt).func_150285_a_());
            } else if (nbt instanceof CompoundNBT) {
                CompoundNBT tag = (CompoundNBT) nbt;
                // A name that matches no constant, such as an absent or misspelled entry, falls
                // back to DOWN in parseDirection.
                this.direction = parseDirection(tag.func_74779_i("direction"));
                // Without the key, strength keeps the default set above; a present value goes
                // through setStrength, so out-of-range stored values are clamped on load.
                if (tag.func_74764_b("strength")) {
                    this.setStrength(tag.func_74769_h("strength"));
                }
            }
        }

        /**
         * Looks up a direction by its serialized name, defaulting to DOWN.
         */
        private static EnumGravityDirection parseDirection(String name) {
            // Linear scan over all constants, comparing each one's func_176610_l() result with
            // name; the first match wins.
            for (EnumGravityDirection direction : EnumGravityDirection.values()) {
                if (direction.func_176610_l().equals(name)) {
                    return direction;
                }
            }
            return EnumGravityDirection.DOWN;
        }
    }

    /**
     * Writes the same "direction" and "strength" keys that deserializeNBT reads back; timeout and
     * transition state are not written.
     */
    private static INBT serialize(IGravityCapability instance) {
        CompoundNBT tag = new CompoundNBT();
        tag.func_74778_a("direction", instance.getDirection().func_176610_l());
        tag.func_74780_a("strength", instance.getStrength());
        return tag;
    }

    /**
     * Writing works for any implementation, but reading only fills DefaultImpl instances; any
     * other implementation silently ignores readNBT.
     */
    public static class Storage implements Capability.IStorage<IGravityCapability> {

        @Override
        public INBT writeNBT(Capability<IGravityCapability> capability, IGravityCapability instance, Direction side) {
            return serialize(instance);
        }

        @Override
        public void readNBT(Capability<IGravityCapability> capability, IGravityCapability instance, Direction side, INBT nbt) {
            if (instance instanceof DefaultImpl) {
                ((DefaultImpl) instance).deserializeNBT(nbt);
            }
        }
    }
}
