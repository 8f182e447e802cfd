// Stand-in for Minecraft's net.minecraft.client.world.ClientWorld: only what GravityMod calls.
package net.minecraft.client.world;

import net.minecraft.client.entity.player.AbstractClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** The client's copy of a world; a linked server world fills it as packets would. */
public class ClientWorld extends World {
    public ClientWorld() {
        this("overworld");
    }

    public ClientWorld(String name) {
        super(true, name);
    }

    /** addEntity: puts an entity under the given id, replacing any entity that had it. */
    public void func_217411_a(int id, Entity entity) {
        Entity old = this.func_73045_a(id);
        if (old != null) {
            this.removeEntity(old);
        }
        entity.func_145769_d(id);
        this.addEntityInternal(entity);
    }

    /** addPlayer. */
    public void func_217408_a(int id, AbstractClientPlayerEntity player) {
        this.func_217411_a(id, player);
    }
}
