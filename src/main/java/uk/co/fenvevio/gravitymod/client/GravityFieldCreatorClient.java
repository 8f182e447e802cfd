/*
 * Registers the gravity field creator's screen for its container type at client setup. After each
 * world render, it outlines the bounds of every creator tile entity that is both active and
 * field-visible. The outline pass offsets the matrix stack by the camera and restores world depth
 * under Fabulous graphics. It then batches all boxes into one line buffer and flushes it before
 * the stack is restored.
 */
package uk.co.fenvevio.gravitymod.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScreenManager;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import uk.co.fenvevio.gravitymod.block.GravityFieldCreatorTileEntity;
import uk.co.fenvevio.gravitymod.container.ModContainers;

@Mod.EventBusSubscriber(modid = "gravitymod", value = Dist.CLIENT)
public final class GravityFieldCreatorClient {

    private GravityFieldCreatorClient() {
    }

    /**
     * Registered on the mod bus, apart from the outer class's world-render handler, because
     * lifecycle setup events are posted there.
     */
    @Mod.EventBusSubscriber(modid = "gravitymod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {

        private ModEvents() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Deferred through enqueueWork so the screen registration runs on the main thread
            // instead of the parallel setup thread.
            event.enqueueWork(() ->
                ScreenManager.func_216911_a(ModContainers.GRAVITY_FIELD_CREATOR.get(),
                    (container, playerInventory, title) -> new GravityFieldCreatorScreen(container, playerInventory, title)));
        }
    }

    @SubscribeEvent
    public static void renderFieldBorders(RenderWorldLastEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        ClientWorld world = minecraft.field_71441_e;
        // Returning here, before the matrix stack is touched, leaves nothing to undo when no world
        // is loaded.
        if (world == null) {
            return;
        }

        Vector3d camera = minecraft.field_71460_t.func_215316_n().func_216785_c();
        MatrixStack matrixStack = event.getMatrixStack();
        matrixStack.func_227860_a_();
        // This makes world-space bounds camera-relative: with the camera at (100, 64, -20), a
        // corner at (101, 65, -20) lands at (1, 1, 0).
        matrixStack.func_227861_a_(-camera.field_72450_a, -camera.field_72448_b, -camera.field_72449_c);

        // With Fabulous graphics, copy the world depth back into the main framebuffer before drawing.
        restoreWorldDepthForFabulous(minecraft);

        IRenderTypeBuffer.Impl renderTarget = minecraft.func_228019_au_().func_228487_b_();
        RenderType fieldLines = GravityFieldRenderType.fieldLines();
        IVertexBuilder builder = renderTarget.getBuffer(fieldLines);

        for (Object tileEntityObj : world.field_147482_g) {
            if (tileEntityObj instanceof GravityFieldCreatorTileEntity) {
                GravityFieldCreatorTileEntity creator = (GravityFieldCreatorTileEntity) tileEntityObj;
                if (creator.isActive() && creator.isFieldVisible()) {
                    WorldRenderer.func_228430_a_(matrixStack, builder, creator.getFieldBounds(),
                        1.0F, 0.92F, 0.0F, 1.0F);
                }
            }
        }

        // Flushes only the field-line buffer, and does so before the matrix stack is restored at
        // the end.
        renderTarget.func_228462_a_(fieldLines);
        matrixStack.func_227865_b_();
    }

    private static void restoreWorldDepthForFabulous(Minecraft minecraft) {
        if (!Minecraft.func_238218_y_()) {
            return;
        }

        Framebuffer worldFramebuffer = minecraft.field_71438_f.func_239229_r_();
        // Without a world framebuffer there is no depth to copy, so nothing is changed.
        if (worldFramebuffer == null) {
            return;
        }

        Framebuffer mainFramebuffer = minecraft.func_147110_a();
        mainFramebuffer.func_237506_a_(worldFramebuffer);
        // Rebinds the main framebuffer after the copy, so the lines drawn next go into it.
        mainFramebuffer.func_147610_a(false);
    }
}
