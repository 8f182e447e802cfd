// Stand-in for Minecraft's net.minecraft.client.renderer.vertex.VertexFormat: only what GravityMod calls.
package net.minecraft.client.renderer.vertex;

/** Names a vertex layout; the stand-in keeps only its name. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
