package uk.co.fenvevio.gravitymod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.ExampleHost;
import net.minecraft.entity.Entity;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.capability.CapabilityGravityDirection;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;
import uk.co.fenvevio.gravitymod.capability.IGravityCapability;

/**
 * Test setup: loads the mod through the example host (once per JVM), so that entities made
 * afterwards get the gravity capability.
 */
public final class TestMod {

    private TestMod() {
    }

    public static void install() {
        ExampleHost.loadMods(new PrintStream(new ByteArrayOutputStream()));
    }

    /** The entity's gravity capability; fails when the entity has none. */
    public static IGravityCapability gravity(Entity entity) {
        IGravityCapability gravity = GravityAPI.getCapability(entity).orElse(null);
        if (gravity == null) {
            throw new IllegalStateException(entity + " has no gravity capability");
        }
        return gravity;
    }

    /** Sets the direction straight on the capability, settled (no transition, no sync). */
    public static <T extends Entity> T withGravity(T entity, EnumGravityDirection direction) {
        gravity(entity).setDirection(direction, true);
        return entity;
    }
}
