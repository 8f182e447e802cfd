// Stand-in for Brigadier's com.mojang.brigadier.LiteralMessage: only what GravityMod calls.
package com.mojang.brigadier;

/** A plain-text message, used for the errors Brigadier itself reports. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
