// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what GravityMod calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;

/** A named render setup that vertices are collected under; the stand-in draws nothing. */
public abstract class RenderType extends RenderState {
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final int drawMode;
    private final int bufferSize;

    RenderType(String name, VertexFormat format, int drawMode, int bufferSize) {
        // The setup and clear tasks are empty here, whereas in Minecraft a type's tasks run the
        // setup and clear of each state it is built from.
        super(name, () -> { }, () -> { });
        this.format = format;
        this.drawMode = drawMode;
        this.bufferSize = bufferSize;
    }

    /** makeType */
    public static RenderType func_228632_a_(String name, VertexFormat format, int drawMode, int bufferSize, State state) {
        return new Type(name, format, drawMode, bufferSize, state);
    }

    /** The entity-cutout-no-cull type for a texture; one instance per texture. */
    public static RenderType func_228638_b_(ResourceLocation texture) {
        // The type built here has the position-colour format and no state, so it keeps nothing of
        // the texture, whereas in Minecraft this type uses the entity vertex format and its state
        // binds the texture.
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture,
            key -> new Type("entity_cutout_no_cull", DefaultVertexFormats.field_181706_f, 7, 256, null));
    }

    private static final class Type extends RenderType {
        private final State state;

        private Type(String name, VertexFormat format, int drawMode, int bufferSize, State state) {
            super(name, format, drawMode, bufferSize);
            this.state = state;
        }
    }

    /** The render states a type is built from. */
    public static final class State {
        private final LineState line;
        private final LayerState layer;
        private final TransparencyState transparency;
        private final TargetState target;
        private final WriteMaskState writeMask;
        private final boolean outline;

        private State(Builder builder, boolean outline) {
            this.line = builder.line;
            this.layer = builder.layer;
            this.transparency = builder.transparency;
            this.target = builder.target;
            this.writeMask = builder.writeMask;
            this.outline = outline;
        }

        /** getBuilder */
        public static Builder func_228694_a_() {
            return new Builder();
        }

        public static class Builder {
            private LineState line;
            private LayerState layer;
            private TransparencyState transparency;
            private TargetState target;
            private WriteMaskState writeMask;

            /** line */
            public Builder func_228720_a_(LineState line) {
                this.line = line;
                return this;
            }

            /** layer */
            public Builder func_228718_a_(LayerState layer) {
                this.layer = layer;
                return this;
            }

            /** transparency */
            public Builder func_228726_a_(TransparencyState transparency) {
                this.transparency = transparency;
                return this;
            }

            /** target */
            public Builder func_228721_a_(TargetState target) {
                this.target = target;
                return this;
            }

            /** writeMask */
            public Builder func_228727_a_(WriteMaskState writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            /** build */
            public State func_228728_a_(boolean outline) {
                return new State(this, outline);
            }
        }
    }
}
