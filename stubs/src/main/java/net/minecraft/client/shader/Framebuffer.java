// Stand-in for Minecraft's net.minecraft.client.shader.Framebuffer: only what GravityMod calls.
package net.minecraft.client.shader;

/** A render target; the stand-in has no GL, so copying and binding do nothing. */
public class Framebuffer {

    /** copyDepthFrom */
    public void func_237506_a_(Framebuffer other) {
    }

    /** bindFramebuffer */
    public void func_147610_a(boolean setViewport) {
    }
}
