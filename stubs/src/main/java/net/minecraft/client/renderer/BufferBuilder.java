// Stand-in for Minecraft's net.minecraft.client.renderer.BufferBuilder: only what GravityMod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.IVertexBuilder;

/** Collects the positions of finished vertices; colour, texture, light and normals are taken and dropped. */
public class BufferBuilder implements IVertexBuilder {
    private final List<double[]> vertices = new ArrayList<>();
    private double x;
    private double y;
    private double z;

    @Override
    public IVertexBuilder func_225582_a_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public IVertexBuilder func_225583_a_(float u, float v) {
        return this;
    }

    @Override
    public IVertexBuilder func_225585_a_(int u, int v) {
        return this;
    }

    @Override
    public IVertexBuilder func_225587_b_(int u, int v) {
        return this;
    }

    @Override
    public IVertexBuilder func_225584_a_(float x, float y, float z) {
        return this;
    }

    @Override
    public void func_181675_d() {
        this.vertices.add(new double[] {this.x, this.y, this.z});
    }

    /** Stand-in only: hands over the finished vertices (x, y, z each) and empties the buffer. */
    List<double[]> takeVertices() {
        List<double[]> taken = new ArrayList<>(this.vertices);
        this.vertices.clear();
        return taken;
    }
}
