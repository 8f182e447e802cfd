// Stand-in for Brigadier's com.mojang.brigadier.arguments.StringArgumentType: only what GravityMod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single word: letters, digits and {@code _-.+}. */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // Brigadier's word() returns the empty string here instead of throwing.
        if (word.isEmpty()) {
            throw reader.error("Expected word");
        }
        return word;
    }

    @Override
    public String toString() {
        return "word()";
    }
}
