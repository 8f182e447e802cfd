// Stand-in for Minecraft's net.minecraft.world.GameRules: only what GravityMod calls.
package net.minecraft.world;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.server.MinecraftServer;

/**
 * Rule values of one world or server. Rules are registered globally by key; each GameRules object
 * makes a rule's value from its type the first time the rule is read.
 */
public class GameRules {
    private static final Map<RuleKey<?>, RuleType<?>> RULES = new LinkedHashMap<>();

    private final Map<RuleKey<?>, RuleValue<?>> values = new HashMap<>();

    /**
     * register: adds a rule under a new name; registering a name twice fails, as in the game.
     */
    public static synchronized <T extends RuleValue<T>> RuleKey<T> func_234903_a_(String name, Category category, RuleType<T> type) {
        RuleKey<T> key = new RuleKey<>(name, category);
        if (RULES.containsKey(key)) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        RULES.put(key, type);
        return key;
    }

    /** get: this object's value of a registered rule. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends RuleValue<T>> T func_223585_a(RuleKey<T> key) {
        RuleValue<?> value = this.values.get(key);
        if (value == null) {
            RuleType<T> type;
            synchronized (GameRules.class) {
                type = (RuleType<T>) RULES.get(key);
            }
            if (type == null) {
                throw new IllegalArgumentException("Tried to access invalid game rule " + key);
            }
            value = type.func_223579_a();
            this.values.put(key, value);
        }
        return (T) value;
    }

    /** getBoolean. */
    public boolean func_223586_b(RuleKey<BooleanValue> key) {
        return this.func_223585_a(key).func_223572_a();
    }

    public enum Category { PLAYER, UPDATES, CHAT, DROPS, MISC, MOBS, SPAWNING }

    /** A rule's name; keys compare by name. */
    public static final class RuleKey<T extends RuleValue<T>> {
        private final String name;
        private final Category category;

        public RuleKey(String name, Category category) {
            this.name = name;
            this.category = category;
        }

        @Override
        public boolean equals(Object other) {
            return this == other || (other instanceof RuleKey && ((RuleKey<?>) other).name.equals(this.name));
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /** How to make a rule's value, and what to run when a value changes. */
    public static class RuleType<T extends RuleValue<T>> {
        private final Function<RuleType<T>, T> factory;

        public RuleType(Function<RuleType<T>, T> factory, BiConsumer<MinecraftServer, T> changeListener) {
            this.factory = factory;
        }

        /** createValue. */
        public T func_223579_a() {
            return this.factory.apply(this);
        }
    }

    public abstract static class RuleValue<T extends RuleValue<T>> {
        /** type. */
        protected final RuleType<T> field_223182_a;

        protected RuleValue(RuleType<T> type) {
            this.field_223182_a = type;
        }
    }

    public static class BooleanValue extends RuleValue<BooleanValue> {
        private boolean value;

        public BooleanValue(RuleType<BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        /** get. */
        public boolean func_223572_a() {
            return this.value;
        }

        @Override
        public String toString() {
            return Boolean.toString(this.value);
        }
    }
}
