// Stand-in for Brigadier's com.mojang.brigadier.Message: only what GravityMod calls.
package com.mojang.brigadier;

/** A message shown to the user, such as the text of a command error. */
public interface Message {
    String getString();
}
