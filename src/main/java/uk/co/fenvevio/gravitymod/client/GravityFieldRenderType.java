/*
 * Builds one shared line-drawing RenderType when the class loads and returns it from fieldLines().
 * The class extends RenderState only so the builder chain can reach its protected state constants.
 */
package uk.co.fenvevio.gravitymod.client;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderState;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

/**
 * Render type for drawing gravity-field boundary lines.
 */
public abstract class GravityFieldRenderType extends RenderState {
    private static final int GL_LINES = 1;

    private GravityFieldRenderType() {
        // Only extends RenderState to reach its protected states; never instantiated.
        super("", () -> {}, () -> {});
    }

    /**
     * Named "gravitymod:field_lines", with vertex format field_181706_f, GL_LINES mode, buffer
     * size 256 and a LineState built from OptionalDouble.empty().
     */
    private static final RenderType FIELD_LINES = RenderType.func_228632_a_("gravitymod:field_lines",
        DefaultVertexFormats.field_181706_f, GL_LINES, 256, RenderType.State.func_228694_a_()
            .func_228720_a_(new RenderState.LineState(OptionalDouble.empty()))
            .func_228718_a_(field_239235_M_)
            .func_228726_a_(field_228515_g_)
            .func_228721_a_(field_228504_N_)
            .func_228727_a_(field_228495_E_)
            .func_228728_a_(false));

    public static RenderType fieldLines() {
        return FIELD_LINES;
    }
}
