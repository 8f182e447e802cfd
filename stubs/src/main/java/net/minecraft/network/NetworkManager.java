// Stand-in for Minecraft's net.minecraft.network.NetworkManager: only what GravityMod calls.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** One end of a connection: keeps every packet sent and hands each to a listener, if one is set. */
public class NetworkManager {
    private final List<IPacket<?>> sentPackets = new ArrayList<>();
    private Consumer<IPacket<?>> listener;

    public void func_179290_a(IPacket<?> packet) {
        this.sentPackets.add(packet);
        if (this.listener != null) {
            this.listener.accept(packet);
        }
    }

    /** The packets sent so far, oldest first. */
    public List<IPacket<?>> getSentPackets() {
        return Collections.unmodifiableList(this.sentPackets);
    }
}
