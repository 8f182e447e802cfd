// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion: only what GravityMod calls.
package com.mojang.brigadier.suggestion;

/** One completion: text that replaces the input from {@code start} to the end. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The input with this suggestion put in place of what it completes. */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public String toString() {
        return text;
    }
}
