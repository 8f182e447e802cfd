package uk.co.fenvevio.gravitymod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.ExampleHost;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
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

    /** Fails unless each of the vector's components is within the tolerance of x, y and z. */
    public static void assertVec(double x, double y, double z, Vector3d actual, double tolerance) {
        assertEquals(x, actual.field_72450_a, tolerance, "x of " + actual);
        assertEquals(y, actual.field_72448_b, tolerance, "y of " + actual);
        assertEquals(z, actual.field_72449_c, tolerance, "z of " + actual);
    }
}
