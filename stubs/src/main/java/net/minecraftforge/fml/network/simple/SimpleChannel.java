// Stand-in for Forge's net.minecraftforge.fml.network.simple.SimpleChannel: only what GravityMod calls.
package net.minecraftforge.fml.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkHooks;
import net.minecraftforge.fml.network.PacketDistributor;

/**
 * A message channel between the integrated server and its one client. Each message is encoded into
 * a {@link PacketBuffer} (its index byte, then its encoder's bytes), decoded again and handed to its
 * handler at once on the receiving side: to the client when the target includes the local client's
 * server player, to the server (sender: that player) for {@link #sendToServer}.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final List<BiConsumer<Object, NetworkDirection>> sentListeners = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, PacketBuffer> encoder,
            Function<PacketBuffer, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index
                    + " is already registered on channel " + name);
        }
        Message<M> message = new Message<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, message);
        byType.put(messageType, message);
    }

    /** Sends a message towards clients; it is handled if the target includes the local client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        PacketBuffer buffer = encode(message);
        notifySent(message, NetworkDirection.PLAY_TO_CLIENT);
        if (target.includes(NetworkHooks.getLocalPlayer())) {
            receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** Sends a message from the client to the server; the handler's sender is the local server player. */
    public <M> void sendToServer(M message) {
        PacketBuffer buffer = encode(message);
        notifySent(message, NetworkDirection.PLAY_TO_SERVER);
        receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, NetworkHooks.getLocalPlayer()));
    }

    /** Stand-in only: the listener is told of each message sent on this channel, before it is handled. */
    public void addSentListener(BiConsumer<Object, NetworkDirection> listener) {
        sentListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    private <M> PacketBuffer encode(M message) {
        Message<M> type = (Message<M>) byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName()
                    + " on channel " + name);
        }
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        buffer.writeByte(type.index);
        type.encoder.accept(message, buffer);
        return buffer;
    }

    private void notifySent(Object message, NetworkDirection direction) {
        for (BiConsumer<Object, NetworkDirection> listener : sentListeners) {
            listener.accept(message, direction);
        }
    }

    private void receive(PacketBuffer buffer, NetworkEvent.Context context) {
        int index = buffer.readByte() & 0xFF;
        Message<?> type = byIndex.get(index);
        if (type == null) {
            throw new IllegalStateException("Received an unknown message index " + index + " on channel " + name);
        }
        type.handle(buffer, context);
    }

    private static final class Message<M> {
        final int index;
        final BiConsumer<M, PacketBuffer> encoder;
        final Function<PacketBuffer, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        Message(int index, BiConsumer<M, PacketBuffer> encoder, Function<PacketBuffer, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        void handle(PacketBuffer buffer, NetworkEvent.Context context) {
            M decoded = decoder.apply(buffer);
            handler.accept(decoded, () -> context);
        }
    }
}
