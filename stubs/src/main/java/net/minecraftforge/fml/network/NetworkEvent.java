// Stand-in for Forge's net.minecraftforge.fml.network.NetworkEvent: only what GravityMod calls.
package net.minecraftforge.fml.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.player.ServerPlayerEntity;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** What a message handler learns about the message it handles. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayerEntity sender;

        public Context(NetworkDirection direction, ServerPlayerEntity sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player for a message to the server, else null. */
        public ServerPlayerEntity getSender() {
            return sender;
        }

        /** Runs the work at once (Forge runs it on the receiving side's main thread). */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
