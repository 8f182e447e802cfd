/*
 * Forge event subscribers that give living, item and projectile entities the gravity capability
 * and keep it moving with them. Living entities have their counters ticked here; item and
 * projectile entities do not, so their timeout and transition countdowns are not advanced by this
 * class. Gravity is carried over on death respawn, breeding and item drops, each time set with
 * noTimeout so no timeout is armed. Sync packets go to a logging-in or joining player and to a new
 * tracker. Every sync here and the breeding copy are skipped when the direction is DOWN and the
 * strength is exactly the default.
 */
package uk.co.fenvevio.gravitymod.capability;

import net.minecraft.entity.AgeableEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.entity.projectile.ProjectileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.network.PacketDistributor;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.network.GravitySyncPacket;
import uk.co.fenvevio.gravitymod.network.PacketHandler;
import uk.co.fenvevio.gravitymod.util.CubePhysics;

public class GravityCapabilityEventHandler {
    /**
     * Forge stores the provider's NBT under this id, so changing it would separate entities from
     * their previously saved gravity data.
     */
    public static final ResourceLocation CAPABILITY_ID = new ResourceLocation("gravitymod", "gravity_direction");

    @SubscribeEvent public void attachCapability(AttachCapabilitiesEvent<Entity> event) {
        // Any other entity gets no capability; GravityAPI then reports DOWN and default strength
        // for it.
        if (event.getObject() instanceof LivingEntity
            || event.getObject() instanceof ItemEntity
            || event.getObject() instanceof ProjectileEntity) {
            event.addCapability(CAPABILITY_ID, new GravityCapabilityProvider());
        }
    }

    /** Ticks the gravity capability of living entities. */
    @SubscribeEvent public void onLivingTick(LivingEvent.LivingUpdateEvent event) {
        // Only the living-update event ticks the capability.
        event.getEntityLiving().getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY)
                .ifPresent(IGravityCapability::tick);
    }

    /**
     * Sends a logging-in player their own gravity when it is not the default.
     */
    @SubscribeEvent public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayerEntity) {
            ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
            EnumGravityDirection direction = GravityAPI.getDirection(player);
            // Exact double comparison: any strength differing from 1.0, even slightly, counts as
            // non-default and triggers a sync.
            if (direction != EnumGravityDirection.DOWN || GravityAPI.getStrength(player) != IGravityCapability.DEFAULT_STRENGTH) {
                // The two-argument syncTo sends with isChange false to the player's trackers and
                // to the player.
                GravityAPI.syncTo(player, direction);
            }
        }
    }

    @SubscribeEvent public void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getPlayer() instanceof ServerPlayerEntity)) {
            //Only send stuff to players
            return;
        }

        Entity target = event.getTarget();
        ServerPlayerEntity tracker = (ServerPlayerEntity) event.getPlayer();
        // A target without the capability reads as DOWN at default strength, so it gets no gravity
        // packet.
        EnumGravityDirection direction = GravityAPI.getDirection(target);
        if (direction != EnumGravityDirection.DOWN || GravityAPI.getStrength(target) != IGravityCapability.DEFAULT_STRENGTH) {
            // Sent only to the new tracker rather than broadcast, because only that player lacks
            // the state; isChange is false since no direction change is happening.
            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> tracker),
                    new GravitySyncPacket(target.func_145782_y(), direction, GravityAPI.getStrength(target), false));
        }

        // A null return means nothing needs to be sent; any other object is passed to the channel
        // unchanged.
        Object cubeOrientation = CubePhysics.trackingPacket(target);
        if (cubeOrientation != null) {
            PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> tracker), cubeOrientation);
        }
    }

    @SubscribeEvent public void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) {
            // Only copied on respawn after death
            return;
        }
        PlayerEntity original = event.getOriginal();
        PlayerEntity clone = event.getPlayer();
        // Read from the original before touching the clone, whose capability is a fresh instance
        // from its own provider.
        EnumGravityDirection direction = GravityAPI.getDirection(original);
        double strength = GravityAPI.getStrength(original);
        // Carry the original's gravity over to the respawned player
        clone.getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY).ifPresent(cap -> {
            // noTimeout true, and no transition is started, so the respawned player is in the
            // carried direction from the first tick.
            cap.setDirection(direction, true);
            cap.setStrength(strength);
        });
    }

    /** Babies inherit the gravity of one parent, chosen at random when the parents' directions differ. */
    @SubscribeEvent public void onBabySpawn(BabyEntitySpawnEvent event) {
        AgeableEntity child = event.getChild();
        // Guards against an event with no child.
        if (child == null) {
            return;
        }
        EnumGravityDirection directionA = GravityAPI.getDirection(event.getParentA());
        EnumGravityDirection directionB = GravityAPI.getDirection(event.getParentB());
        // Equal directions always pick parent A; otherwise the child's random picks. Example: A is
        // UP and B is DOWN, and nextBoolean returns false, so the child takes DOWN.
        boolean inheritA = (directionA == directionB) || child.func_70681_au().nextBoolean();
        EnumGravityDirection inherited = inheritA ? directionA : directionB;
        // Strength comes from the same parent as the direction; when directions match, A's
        // strength is used even if B's differs.
        double inheritedStrength = GravityAPI.getStrength(inheritA ? event.getParentA() : event.getParentB());
        if (inherited != EnumGravityDirection.DOWN || inheritedStrength != IGravityCapability.DEFAULT_STRENGTH) {
            child.getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY).ifPresent(cap -> {
                cap.setDirection(inherited, true);
                cap.setStrength(inheritedStrength);
            });
        }
    }

    /** Drops of a mob with non-default gravity take its gravity, with offset and motion rotated into its direction. */
    @SubscribeEvent public void onLivingDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntityLiving();
        EnumGravityDirection direction = GravityAPI.getDirection(dead);
        double strength = GravityAPI.getStrength(dead);
        // Drops keep their vanilla gravity and placement when the mob had fully default gravity.
        if (direction == EnumGravityDirection.DOWN && strength == IGravityCapability.DEFAULT_STRENGTH) {
            return;
        }
        Vector3d origin = dead.func_213303_ch();
        for (ItemEntity drop : event.getDrops()) {
            // Drops without the capability are still repositioned below; only the state copy is
            // skipped.
            drop.getCapability(CapabilityGravityDirection.GRAVITY_CAPABILITY).ifPresent(cap -> {
                cap.setDirection(direction, true);
                cap.setStrength(strength);
            });
            // A strength-only difference changes no positions or motion.
            if (direction != EnumGravityDirection.DOWN) {
                // The drop's offset from the mob's position is passed through adjustVec and
                // reapplied to that position; its motion is transformed the same way on the next
                // line.
                Vector3d spawnOffset = direction.adjustVec(drop.func_213303_ch().func_178788_d(origin));
                drop.func_70107_b(origin.field_72450_a + spawnOffset.field_72450_a, origin.field_72448_b + spawnOffset.field_72448_b, origin.field_72449_c + spawnOffset.field_72449_c);
                drop.func_213317_d(direction.adjustVec(drop.func_213322_ci()));
            }
        }
    }

    /** Sends a player joining a server world their own gravity when it is not the default. */
    @SubscribeEvent public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Unlike onPlayerLoggedIn, this sends only to the player, not to trackers.
        if (event.getEntity() instanceof ServerPlayerEntity && !event.getWorld().field_72995_K) {
            ServerPlayerEntity player = (ServerPlayerEntity) event.getEntity();
            EnumGravityDirection direction = GravityAPI.getDirection(player);
            if (direction != EnumGravityDirection.DOWN || GravityAPI.getStrength(player) != IGravityCapability.DEFAULT_STRENGTH) {
                PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new GravitySyncPacket(player.func_145782_y(), direction, GravityAPI.getStrength(player), false));
            }
        }
    }

}
