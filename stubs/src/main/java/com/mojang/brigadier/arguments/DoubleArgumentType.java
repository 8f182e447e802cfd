// Stand-in for Brigadier's com.mojang.brigadier.arguments.DoubleArgumentType: only what GravityMod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A double between a minimum and a maximum, both allowed; a value outside is a parse error. */
public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double value = reader.readDouble();
        if (value < minimum) {
            reader.setCursor(start);
            throw reader.error("Double must not be less than " + minimum + ", found " + value);
        }
        if (value > maximum) {
            reader.setCursor(start);
            throw reader.error("Double must not be more than " + maximum + ", found " + value);
        }
        return value;
    }

    @Override
    public String toString() {
        // This stub always prints both bounds, while Brigadier prints double() or doubleArg(min)
        // when the bounds are the widest doubles.
        return "doubleArg(" + minimum + ", " + maximum + ")";
    }
}
