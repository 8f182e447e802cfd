// Stand-in for Minecraft's net.minecraft.util.text.IFormattableTextComponent: only what GravityMod calls.
package net.minecraft.util.text;

public interface IFormattableTextComponent extends ITextComponent {
    /** append: adds a sibling shown after this component's own text. */
    IFormattableTextComponent func_230529_a_(ITextComponent sibling);

    /** appendString */
    default IFormattableTextComponent func_240702_b_(String text) {
        return this.func_230529_a_(new StringTextComponent(text));
    }

    /** mergeStyle: adds a colour or format to this component's style. */
    IFormattableTextComponent func_240699_a_(TextFormatting formatting);
}
