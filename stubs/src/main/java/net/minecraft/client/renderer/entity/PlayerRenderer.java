// Stand-in for Minecraft's net.minecraft.client.renderer.entity.PlayerRenderer: only what GravityMod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayerEntity> {

    public PlayerRenderer(EntityRendererManager renderManager) {
        super(renderManager);
    }
}
