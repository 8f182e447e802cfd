/*
 * Tests the direction enum's geometry. Each mapping and its inverse must undo one another exactly,
 * and relative up must oppose the pull with no negative zeros. A box built for a direction must
 * anchor back to its position. Through a host, the test also checks how far a player moves when
 * its gravity turns a quarter.
 */
package uk.co.fenvevio.gravitymod.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import host.ExampleHost;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;
import uk.co.fenvevio.gravitymod.capability.GravityAPI;

class EnumGravityDirectionTest {

    /**
     * All three components differ and none is zero, so a swapped or wrongly signed axis changes
     * the result; only permutation and negation occur, so exact equality holds.
     */
    private static final Vector3d SAMPLE = new Vector3d(0.25D, -1.5D, 3D);

    @Test
    void eachDirectionIsAnExactRotationWhoseInverseUndoesIt() {
        for (EnumGravityDirection direction : EnumGravityDirection.values()) {
            assertEquals(SAMPLE, direction.inverseAdjustVec(direction.adjustVec(SAMPLE)), direction.func_176610_l());
            assertEquals(SAMPLE, direction.adjustVec(direction.inverseAdjustVec(SAMPLE)), direction.func_176610_l());
            // Relative up is opposite to the pull, and no zero component turns into -0.0
            double[] up = direction.adjustXYZValues(0, 1, 0);
            Vector3i pull = direction.getFacingEquivalent().func_176730_m();
            assertArrayEquals(new double[]{0D - pull.func_177958_n(), 0D - pull.func_177956_o(), 0D - pull.func_177952_p()}, up);
            assertEquals(direction.getRelativeUp().getFacingEquivalent(), direction.getFacingEquivalent().func_176734_d());
            for (double component : up) {
                // Double.compare tells -0.0 from 0.0, which == does not.
                assertTrue(Double.compare(component, -0.0D) != 0, "-0.0 in " + direction.func_176610_l());
            }
        }
        // UP maps (0, 1, 0) to (-0, -1, 0) and WEST maps it to (1, -0, 0); negate turns each -0
        // into 0.0, giving these arrays.
        assertArrayEquals(new double[]{0D, -1D, 0D}, EnumGravityDirection.UP.adjustXYZValues(0, 1, 0));
        assertArrayEquals(new double[]{1D, 0D, 0D}, EnumGravityDirection.WEST.adjustXYZValues(0, 1, 0));
        // 6 is one past the last ordinal, so the fallback DOWN comes back.
        assertEquals(EnumGravityDirection.DOWN, EnumGravityDirection.getSafeDirectionFromOrdinal(6));
        assertEquals(EnumGravityDirection.NORTH, EnumGravityDirection.getSafeDirectionFromOrdinal(2));
    }

    @Test
    void boxAndAnchorRoundTrip() {
        // Float literals are used because the width reaches the box as a float widened to double,
        // so the exact half width is 0.3F, not 0.3.
        assertEquals(new AxisAlignedBB(-0.3F, 0D, -0.3F, 0.3F, 1.8F, 0.3F), EnumGravityDirection.DOWN.getGravityAdjustedAABB(0.6F, 1.8F));
        Vector3d position = new Vector3d(10D, 64D, -5D);
        for (EnumGravityDirection direction : EnumGravityDirection.values()) {
            AxisAlignedBB box = direction.getGravityAdjustedAABB(0.6F, 1.8F).func_72317_d(position.field_72450_a, position.field_72448_b, position.field_72449_c);
            Vector3d anchor = direction.getAnchorPosition(box);
            assertEquals(0D, anchor.func_72438_d(position), 1e-6, direction.func_176610_l());
            // The body's centre sits half the height along relative up
            double[] up = direction.adjustXYZValues(0, 0.9D, 0);
            // For UP, relative up is (0, -0.9, 0), so the box centre should be (10, 63.1, -5).
            assertEquals(0D, box.func_189972_c().func_72438_d(position.func_72441_c(up[0], up[1], up[2])), 1e-6, direction.func_176610_l());
        }
    }

    @Test
    void aChangeThatIsNotAReversalPivotsHalfTheWidth() {
        ExampleHost host = new ExampleHost(new PrintStream(new ByteArrayOutputStream()));
        // The 0.6 wide player pivots about its middle: 0.3 from each side for a change that is not
        // a reversal (the reversal's 1.8 is checked by GravityCommandTest).
        GravityAPI.setDirection(host.player, EnumGravityDirection.UP, true);
        Vector3d flipped = host.player.func_213303_ch();
        GravityAPI.setDirection(host.player, EnumGravityDirection.NORTH, true);
        // Expected shift from the flipped position: 0.3 down and 0.3 toward negative z.
        assertEquals(0D, host.player.func_213303_ch().func_72438_d(flipped.func_72441_c(0D, -0.3D, -0.3D)), 1e-6);
    }
}
