// Stand-in for Minecraft's net.minecraft.client.renderer.RenderTypeBuffers: only what GravityMod calls.
package net.minecraft.client.renderer;

public class RenderTypeBuffers {
    private final IRenderTypeBuffer.Impl bufferSource = new IRenderTypeBuffer.Impl();

    /** getBufferSource */
    public IRenderTypeBuffer.Impl func_228487_b_() {
        return this.bufferSource;
    }
}
