// Stand-in for Minecraft's net.minecraft.util.text.TextComponent: only what GravityMod calls.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Base of the text components: own text, appended siblings and the formats of its style. */
public abstract class TextComponent implements IFormattableTextComponent {
    private final List<ITextComponent> siblings = new ArrayList<>();
    private final Set<TextFormatting> formatting = EnumSet.noneOf(TextFormatting.class);

    /** This component's own plain text, without siblings. */
    abstract String ownText();

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(this.ownText());
        for (ITextComponent sibling : this.siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    @Override
    public IFormattableTextComponent func_230529_a_(ITextComponent sibling) {
        this.siblings.add(sibling);
        return this;
    }

    @Override
    public IFormattableTextComponent func_240699_a_(TextFormatting format) {
        if (format == TextFormatting.RESET) {
            this.formatting.clear();
        } else {
            this.formatting.add(format);
        }
        return this;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{text='" + this.getString() + "', formatting=" + this.formatting + '}';
    }
}
