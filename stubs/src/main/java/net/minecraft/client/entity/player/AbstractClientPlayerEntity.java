// Stand-in for Minecraft's net.minecraft.client.entity.player.AbstractClientPlayerEntity: only what GravityMod calls.
package net.minecraft.client.entity.player;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.player.PlayerEntity;

/** A player as the client sees it (the local one or another). */
public abstract class AbstractClientPlayerEntity extends PlayerEntity {

    public AbstractClientPlayerEntity(ClientWorld world, String name) {
        super(world, name);
    }
}
