// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: only what GravityMod calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final ActiveRenderInfo activeRender = new ActiveRenderInfo();

    /** getActiveRenderInfo: the camera. */
    public ActiveRenderInfo func_215316_n() {
        return this.activeRender;
    }
}
