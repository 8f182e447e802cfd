// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent: only what GravityMod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final PlayerEntity player;

    public PlayerEvent(PlayerEntity player) {
        super(player);
        this.player = player;
    }

    public PlayerEntity getPlayer() {
        return player;
    }

    /** Fired when a player is copied for a respawn (after death) or a return from the End. */
    public static class Clone extends PlayerEvent {
        private final PlayerEntity original;
        private final boolean wasDeath;

        public Clone(PlayerEntity newPlayer, PlayerEntity oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public PlayerEntity getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }

    /** Fired when a player starts tracking (receiving updates about) an entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(PlayerEntity player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(PlayerEntity player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(PlayerEntity player) {
            super(player);
        }
    }

    /**
     * Unlike Forge's, this stub carries only the player, not whether the End was conquered.
     */
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(PlayerEntity player) {
            super(player);
        }
    }

    /**
     * Unlike Forge's, this stub drops the source and target dimensions.
     */
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent(PlayerEntity player) {
            super(player);
        }
    }
}
