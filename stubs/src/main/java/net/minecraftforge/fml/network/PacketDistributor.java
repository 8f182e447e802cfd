// Stand-in for Forge's net.minecraftforge.fml.network.PacketDistributor: only what GravityMod calls.
package net.minecraftforge.fml.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;

/**
 * Says which server players a message goes to. With one client, what matters is whether the target
 * includes the local client's server player ({@link NetworkHooks#setLocalPlayer}).
 */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayerEntity> PLAYER =
            new PacketDistributor<>((target, player) -> target == player);
    /** The players tracking an entity: every server player in its world but the entity itself. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
            new PacketDistributor<>((entity, player) -> player != entity
                    && player.field_70170_p == entity.field_70170_p);
    /** Every player. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((none, player) -> true);

    private final BiPredicate<T, ServerPlayerEntity> includes;

    private PacketDistributor(BiPredicate<T, ServerPlayerEntity> includes) {
        this.includes = includes;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> includes.test(input.get(), player));
    }

    public PacketTarget noArg() {
        return new PacketTarget(player -> includes.test(null, player));
    }

    /** A resolved destination (always towards clients). */
    public static class PacketTarget {
        private final Predicate<ServerPlayerEntity> includes;

        PacketTarget(Predicate<ServerPlayerEntity> includes) {
            this.includes = includes;
        }

        /** Stand-in only: whether the given server player receives the message. */
        public boolean includes(ServerPlayerEntity player) {
            return player != null && includes.test(player);
        }
    }
}
