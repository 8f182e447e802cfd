// Stand-in for Minecraft's net.minecraft.client.renderer.IRenderTypeBuffer: only what GravityMod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.IVertexBuilder;

/** Hands out a vertex builder per render type. */
public interface IRenderTypeBuffer {

    IVertexBuilder getBuffer(RenderType renderType);

    /**
     * One buffer per render type; finishing a type "draws" it, which in the stand-in moves its
     * vertices to a list that can be read back with {@link #getDrawnVertices(RenderType)}.
     */
    class Impl implements IRenderTypeBuffer {
        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();
        private final Map<RenderType, List<double[]>> drawn = new HashMap<>();

        @Override
        public IVertexBuilder getBuffer(RenderType renderType) {
            return this.buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        /** finish(RenderType): draws the type's vertices. */
        public void func_228462_a_(RenderType renderType) {
            BufferBuilder buffer = this.buffers.get(renderType);
            if (buffer != null) {
                this.drawn.computeIfAbsent(renderType, type -> new ArrayList<>()).addAll(buffer.takeVertices());
            }
        }

        /** Stand-in only: every vertex drawn so far under a render type, as x, y, z. */
        public List<double[]> getDrawnVertices(RenderType renderType) {
            List<double[]> vertices = this.drawn.get(renderType);
            return vertices == null ? Collections.<double[]>emptyList() : Collections.unmodifiableList(vertices);
        }
    }
}
