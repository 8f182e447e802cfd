// Stand-in for Minecraft's net.minecraft.client.entity.player.ClientPlayerEntity: only what GravityMod calls.
package net.minecraft.client.entity.player;

import net.minecraft.client.world.ClientWorld;

/** The local player. */
public class ClientPlayerEntity extends AbstractClientPlayerEntity {

    public ClientPlayerEntity(ClientWorld world, String name) {
        super(world, name);
    }
}
