// Stand-in for Minecraft's net.minecraft.util.text.ITextComponent: only what GravityMod calls.
package net.minecraft.util.text;

import com.mojang.brigadier.Message;

public interface ITextComponent extends Message {
    /** The plain text of this component followed by its appended siblings, without formatting. */
    @Override
    String getString();
}
