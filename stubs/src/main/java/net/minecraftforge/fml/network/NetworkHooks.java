// Stand-in for Forge's net.minecraftforge.fml.network.NetworkHooks: only what GravityMod calls.
package net.minecraftforge.fml.network;

import java.util.function.Consumer;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.ScreenManager;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;

public class NetworkHooks {
    private static Supplier<ServerPlayerEntity> localPlayer = () -> null;
    private static int windowId;

    /**
     * Stand-in only: the host names the integrated server's player whose client copy is the local
     * client's player. Messages and menus reach the client only through this player.
     */
    public static void setLocalPlayer(Supplier<ServerPlayerEntity> player) {
        localPlayer = player;
    }

    /** Stand-in only: the local client's server player, or null. */
    public static ServerPlayerEntity getLocalPlayer() {
        return localPlayer.get();
    }

    /** Opens a menu whose client container reads the block position. */
    public static void openGui(ServerPlayerEntity player, INamedContainerProvider containerSupplier, BlockPos pos) {
        openGui(player, containerSupplier, buf -> buf.func_179255_a(pos));
    }

    /**
     * Opens the provider's menu for the server player; for the local client's player, the client
     * container is then made by the type's factory from the extra data, and its screen opened.
     */
    public static void openGui(ServerPlayerEntity player, INamedContainerProvider containerSupplier,
            Consumer<PacketBuffer> extraDataWriter) {
        if (player.field_70170_p.field_72995_K) {
            return;
        }
        windowId = windowId % 100 + 1;
        PacketBuffer extraData = new PacketBuffer(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        Container menu = containerSupplier.createMenu(windowId, player.field_71071_by, player);
        if (menu == null) {
            return;
        }
        player.field_71070_bA = menu;
        if (player == getLocalPlayer()) {
            openOnClient(menu.func_216957_a(), windowId, containerSupplier.func_145748_c_(), extraData);
        }
    }

    private static <T extends Container> void openOnClient(ContainerType<T> type, int id, ITextComponent title,
            PacketBuffer extraData) {
        Minecraft mc = Minecraft.func_71410_x();
        ClientPlayerEntity clientPlayer = mc.field_71439_g;
        if (clientPlayer == null) {
            return;
        }
        ScreenManager.func_216910_a(type, mc, id, title).ifPresent(factory -> {
            T container = type.create(id, clientPlayer.field_71071_by, extraData);
            clientPlayer.field_71070_bA = container;
            mc.func_147108_a(factory.create(container, clientPlayer.field_71071_by, title));
        });
    }
}
