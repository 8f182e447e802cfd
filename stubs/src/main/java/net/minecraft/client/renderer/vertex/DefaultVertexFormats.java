// Stand-in for Minecraft's net.minecraft.client.renderer.vertex.DefaultVertexFormats: only what GravityMod calls.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** POSITION_COLOR */
    public static final VertexFormat field_181706_f = new VertexFormat("position_color");
}
