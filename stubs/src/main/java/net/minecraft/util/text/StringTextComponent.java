// Stand-in for Minecraft's net.minecraft.util.text.StringTextComponent: only what GravityMod calls.
package net.minecraft.util.text;

/** A literal text. */
public class StringTextComponent extends TextComponent {
    /** EMPTY */
    public static final ITextComponent field_240750_d_ = new StringTextComponent("");

    private final String text;

    public StringTextComponent(String text) {
        this.text = text;
    }

    @Override
    String ownText() {
        return this.text;
    }
}
