// Stand-in for Minecraft's net.minecraft.network.play.server.SSetPassengersPacket: only what GravityMod calls.
package net.minecraft.network.play.server;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.network.IPacket;

/** Tells clients which entities ride an entity: its id and its passengers' ids at the time of making. */
public class SSetPassengersPacket implements IPacket<Object> {
    private final int entityId;
    private final int[] passengerIds;

    public SSetPassengersPacket(Entity vehicle) {
        this.entityId = vehicle.func_145782_y();
        List<Entity> passengers = vehicle.func_184188_bt();
        this.passengerIds = new int[passengers.size()];
        for (int i = 0; i < this.passengerIds.length; i++) {
            this.passengerIds[i] = passengers.get(i).func_145782_y();
        }
    }

    public int func_186972_b() {
        return this.entityId;
    }

    public int[] func_186971_a() {
        return this.passengerIds.clone();
    }
}
