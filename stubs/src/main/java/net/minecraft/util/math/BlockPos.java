// Stand-in for Minecraft's net.minecraft.util.math.BlockPos: only what GravityMod calls.
package net.minecraft.util.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;

/** An immutable block position; {@link Mutable} is the changeable variant. */
public class BlockPos extends Vector3i {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;
    private static final int Z_SHIFT = Y_BITS;
    private static final int X_SHIFT = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    /** The block containing the point (coordinates floored). */
    public BlockPos(Vector3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public BlockPos(Vector3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    /** Packs the position into a long: 26 bits X, 26 bits Z, 12 bits Y. */
    public static long func_218276_a(int x, int y, int z) {
        return ((x & XZ_MASK) << X_SHIFT) | ((z & XZ_MASK) << Z_SHIFT) | (y & Y_MASK);
    }

    public static BlockPos func_218283_e(long packed) {
        int x = (int) (packed << (64 - X_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Z_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    public long func_218275_a() {
        return func_218276_a(this.func_177958_n(), this.func_177956_o(), this.func_177952_p());
    }

    /**
     * Every position in the box spanned by the two corners (inclusive), as one reused Mutable;
     * copy with {@link #func_185334_h()} to keep one.
     */
    public static Iterable<BlockPos> func_218278_a(BlockPos first, BlockPos second) {
        final int minX = Math.min(first.func_177958_n(), second.func_177958_n());
        final int minY = Math.min(first.func_177956_o(), second.func_177956_o());
        final int minZ = Math.min(first.func_177952_p(), second.func_177952_p());
        final int maxX = Math.max(first.func_177958_n(), second.func_177958_n());
        final int maxY = Math.max(first.func_177956_o(), second.func_177956_o());
        final int maxZ = Math.max(first.func_177952_p(), second.func_177952_p());
        return new Iterable<BlockPos>() {
            @Override
            public Iterator<BlockPos> iterator() {
                return new Iterator<BlockPos>() {
                    private final Mutable pos = new Mutable();
                    private int x = minX;
                    private int y = minY;
                    private int z = minZ;
                    private boolean done = false;

                    @Override
                    public boolean hasNext() {
                        return !this.done;
                    }

                    @Override
                    public BlockPos next() {
                        if (this.done) {
                            throw new NoSuchElementException();
                        }
                        this.pos.func_181079_c(this.x, this.y, this.z);
                        if (this.x < maxX) {
                            this.x++;
                        } else if (this.y < maxY) {
                            this.x = minX;
                            this.y++;
                        } else if (this.z < maxZ) {
                            this.x = minX;
                            this.y = minY;
                            this.z++;
                        } else {
                            this.done = true;
                        }
                        return this.pos;
                    }
                };
            }
        };
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this
                : new BlockPos(this.func_177958_n() + x, this.func_177956_o() + y, this.func_177952_p() + z);
    }

    public BlockPos func_177984_a() {
        return this.func_177972_a(Direction.UP);
    }

    public BlockPos func_177972_a(Direction direction) {
        return this.func_177967_a(direction, 1);
    }

    public BlockPos func_177967_a(Direction direction, int n) {
        return n == 0 ? this : new BlockPos(this.func_177958_n() + direction.func_82601_c() * n,
                this.func_177956_o() + direction.func_96559_d() * n, this.func_177952_p() + direction.func_82599_e() * n);
    }

    /** An immutable copy (this position itself when already immutable). */
    public BlockPos func_185334_h() {
        return this;
    }

    /** A changeable block position. */
    public static class Mutable extends BlockPos {
        public Mutable() {
            this(0, 0, 0);
        }

        public Mutable(int x, int y, int z) {
            super(x, y, z);
        }

        public Mutable(double x, double y, double z) {
            this(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
        }

        @Override
        public BlockPos func_177982_a(int x, int y, int z) {
            return super.func_177982_a(x, y, z).func_185334_h();
        }

        @Override
        public BlockPos func_177967_a(Direction direction, int n) {
            return super.func_177967_a(direction, n).func_185334_h();
        }

        public Mutable func_181079_c(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public Mutable func_189532_c(double x, double y, double z) {
            return this.func_181079_c(MathHelper.func_76128_c(x), MathHelper.func_76128_c(y), MathHelper.func_76128_c(z));
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(this.x, this.y, this.z);
        }
    }
}
