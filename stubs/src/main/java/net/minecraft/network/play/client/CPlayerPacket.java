// Stand-in for Minecraft's net.minecraft.network.play.client.CPlayerPacket: only what GravityMod calls.
package net.minecraft.network.play.client;

import net.minecraft.network.IPacket;

/** A client's movement report: a position if it has one, and whether it is on the ground. */
public class CPlayerPacket implements IPacket<Object> {
    private final double field_149479_a;
    private final double field_149477_b;
    private final double field_149478_c;
    private final boolean field_149474_g;
    private final boolean field_149480_h;

    /** A report without a position. */
    public CPlayerPacket(boolean onGround) {
        this(0.0D, 0.0D, 0.0D, onGround, false);
    }

    /** A report with a position. */
    public CPlayerPacket(double x, double y, double z, boolean onGround) {
        this(x, y, z, onGround, true);
    }

    private CPlayerPacket(double x, double y, double z, boolean onGround, boolean moving) {
        this.field_149479_a = x;
        this.field_149477_b = y;
        this.field_149478_c = z;
        this.field_149474_g = onGround;
        this.field_149480_h = moving;
    }

    /** The reported x, or {@code current} if the packet has no position. */
    public double func_186997_a(double current) {
        return this.field_149480_h ? this.field_149479_a : current;
    }

    public double func_186996_b(double current) {
        return this.field_149480_h ? this.field_149477_b : current;
    }

    public double func_187000_c(double current) {
        return this.field_149480_h ? this.field_149478_c : current;
    }
}
