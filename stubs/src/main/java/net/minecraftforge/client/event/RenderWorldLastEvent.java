// Stand-in for Forge's net.minecraftforge.client.event.RenderWorldLastEvent: only what GravityMod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;

/** Fired after the world is drawn, with the world's matrix stack. */
public class RenderWorldLastEvent extends net.minecraftforge.eventbus.api.Event {
    private final MatrixStack matrixStack;

    public RenderWorldLastEvent(MatrixStack matrixStack, float partialTicks) {
        this.matrixStack = matrixStack;
    }

    public MatrixStack getMatrixStack() {
        return matrixStack;
    }
}
