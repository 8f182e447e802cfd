// Stand-in for Minecraft's net.minecraft.client.renderer.RenderState: only what GravityMod calls.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

/** A named piece of render setup; the stand-in runs no GL, it only keeps the name and the two tasks. */
public abstract class RenderState {
    /**
     * Every state's setup and clear tasks here are this empty task, so none changes GL state,
     * whereas in Minecraft translucent transparency enables blending and the write mask sets the
     * colour and depth masks.
     */
    private static final Runnable NOTHING = () -> { };

    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyState field_228515_g_ = new TransparencyState("translucent_transparency");
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskState field_228495_E_ = new WriteMaskState(true, true);
    /** the item-entity target */
    protected static final TargetState field_228504_N_ = new TargetState("item_entity_target");
    /** VIEW_OFFSET_Z_LAYERING */
    protected static final LayerState field_239235_M_ = new LayerState("view_offset_z_layering");

    protected final String name;
    private final Runnable setupTask;
    private final Runnable clearTask;

    public RenderState(String name, Runnable setupTask, Runnable clearTask) {
        this.name = name;
        this.setupTask = setupTask;
        this.clearTask = clearTask;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static class TransparencyState extends RenderState {
        public TransparencyState(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class WriteMaskState extends RenderState {
        private final boolean colorMask;
        private final boolean depthMask;

        public WriteMaskState(boolean colorMask, boolean depthMask) {
            super("write_mask_state", NOTHING, NOTHING);
            this.colorMask = colorMask;
            this.depthMask = depthMask;
        }
    }

    public static class TargetState extends RenderState {
        public TargetState(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class LayerState extends RenderState {
        public LayerState(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    /** Line width; empty means the default width. */
    public static class LineState extends RenderState {
        private final OptionalDouble width;

        public LineState(OptionalDouble width) {
            super("line_width", NOTHING, NOTHING);
            this.width = width;
        }
    }
}
