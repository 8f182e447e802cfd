/*
 * Owns the mod's one network channel, registers seven packet types on it with ids from an
 * incrementing counter, and offers a helper that sends to players tracking an entity. register
 * must run once on each side in the same order, because ids follow position: GravitySyncPacket
 * gets 0 and CubePhysicsRulePacket gets 6.
 */
package uk.co.fenvevio.gravitymod.network;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class PacketHandler {
    /**
     * Both acceptance predicates need an exact string match, so client and server must carry the
     * same version to connect.
     */
    private static final String PROTOCOL_VERSION = "8";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("gravitymod", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals);
    /**
     * Shared counter, not reset; a second register call would continue from 7 instead of reusing
     * ids.
     */
    private static int packetId = 0;

    public static void register() {
        INSTANCE.registerMessage(packetId++, GravitySyncPacket.class,
            GravitySyncPacket::encode, GravitySyncPacket::decode, GravitySyncPacket::handle);
        INSTANCE.registerMessage(packetId++, GravityFieldConfigPacket.class,
            GravityFieldConfigPacket::encode, GravityFieldConfigPacket::decode, GravityFieldConfigPacket::handle);
        INSTANCE.registerMessage(packetId++, GravityStrengthPacket.class,
            GravityStrengthPacket::encode, GravityStrengthPacket::decode, GravityStrengthPacket::handle);
        INSTANCE.registerMessage(packetId++, CubeOrientationPacket.class,
            CubeOrientationPacket::encode, CubeOrientationPacket::decode, CubeOrientationPacket::handle);
        INSTANCE.registerMessage(packetId++, GravityGunPacket.class,
            GravityGunPacket::encode, GravityGunPacket::decode, GravityGunPacket::handle);
        INSTANCE.registerMessage(packetId++, GravityGunSnapPacket.class,
            GravityGunSnapPacket::encode, GravityGunSnapPacket::decode, GravityGunSnapPacket::handle);
        INSTANCE.registerMessage(packetId++, CubePhysicsRulePacket.class,
            CubePhysicsRulePacket::encode, CubePhysicsRulePacket::decode, CubePhysicsRulePacket::handle);
    }

    public static void sendToTracking(Entity entity, Object message) {
        // Does nothing when the entity's field_70170_p is not a ServerWorld, so calls made with a
        // client-side entity send nothing.
        if(entity.field_70170_p instanceof ServerWorld)
            INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }
}
