// Stand-in for Minecraft's net.minecraft.nbt.CompoundNBT: only what GravityMod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A map of named tags. Getters return 0, false, "" or an empty tag for absent or mistyped keys, as the game does. */
public class CompoundNBT implements INBT {
    private final Map<String, INBT> tags = new LinkedHashMap<>();

    @Override
    public byte func_74732_a() {
        return 10;
    }

    /** put: stores a tag under the key and returns the tag it replaced, if any. */
    public INBT func_218657_a(String key, INBT value) {
        if (value == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return this.tags.put(key, value);
    }

    /** putBoolean (stored as a byte). */
    public void func_74757_a(String key, boolean value) {
        this.tags.put(key, ByteNBT.func_229671_a_(value ? (byte) 1 : (byte) 0));
    }

    /** putInt */
    public void func_74768_a(String key, int value) {
        this.tags.put(key, IntNBT.func_229692_a_(value));
    }

    /** putDouble */
    public void func_74780_a(String key, double value) {
        this.tags.put(key, DoubleNBT.func_229684_a_(value));
    }

    /** putString */
    public void func_74778_a(String key, String value) {
        this.tags.put(key, StringNBT.func_229705_a_(value));
    }

    /** putUniqueId: stored as four ints, most significant first. */
    public void func_186854_a(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        this.tags.put(key, new IntArrayNBT(new int[] {
            (int) (most >> 32), (int) most, (int) (least >> 32), (int) least }));
    }

    /** hasUniqueId: true when the key holds an int array of four. */
    public boolean func_186855_b(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof IntArrayNBT && ((IntArrayNBT) tag).func_150302_c().length == 4;
    }

    /** getUniqueId: the UUID stored by func_186854_a; fails when there is none, as in the game. */
    public UUID func_186857_a(String key) {
        INBT tag = this.tags.get(key);
        if (!(tag instanceof IntArrayNBT) || ((IntArrayNBT) tag).func_150302_c().length != 4) {
            throw new IllegalArgumentException("Could not read a UUID from the tag '" + key + "'");
        }
        int[] parts = ((IntArrayNBT) tag).func_150302_c();
        long most = ((long) parts[0] << 32) | (parts[1] & 0xFFFFFFFFL);
        long least = ((long) parts[2] << 32) | (parts[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    /** get: the tag under the key, or null. */
    public INBT func_74781_a(String key) {
        return this.tags.get(key);
    }

    /** keySet: the keys present, live view. */
    public Set<String> func_150296_c() {
        return this.tags.keySet();
    }

    /** contains: true when the key is present, whatever its type. */
    public boolean func_74764_b(String key) {
        return this.tags.containsKey(key);
    }

    /** getBoolean: a stored number other than 0; false when absent. */
    public boolean func_74767_n(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof NumberNBT && ((NumberNBT) tag).func_209908_j().byteValue() != 0;
    }

    /** getInt: the stored number, 0 when absent or not a number. */
    public int func_74762_e(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof NumberNBT ? ((NumberNBT) tag).func_209908_j().intValue() : 0;
    }

    /** getDouble: the stored number, 0 when absent or not a number. */
    public double func_74769_h(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof NumberNBT ? ((NumberNBT) tag).func_209908_j().doubleValue() : 0.0D;
    }

    /** getString: the stored string, "" when absent or not a string. */
    public String func_74779_i(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof StringNBT ? ((StringNBT) tag).func_150285_a_() : "";
    }

    /** getCompound: the stored compound, or a new empty one (not stored) when absent. */
    public CompoundNBT func_74775_l(String key) {
        INBT tag = this.tags.get(key);
        return tag instanceof CompoundNBT ? (CompoundNBT) tag : new CompoundNBT();
    }

    /**
     * getList: the stored list when its elements have the given type (or it is empty), else a new empty list.
     */
    public ListNBT func_150295_c(String key, int type) {
        INBT tag = this.tags.get(key);
        if (tag instanceof ListNBT) {
            ListNBT list = (ListNBT) tag;
            if (list.isEmpty() || list.elementType() == type) {
                return list;
            }
        }
        return new ListNBT();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundNBT && ((CompoundNBT) other).tags.equals(this.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        return this.tags.toString();
    }
}
