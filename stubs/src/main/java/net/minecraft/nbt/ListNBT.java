// Stand-in for Minecraft's net.minecraft.nbt.ListNBT: only what GravityMod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type. */
public class ListNBT extends AbstractList<INBT> implements INBT {
    private final List<INBT> tags = new ArrayList<>();
    /** Type id of the elements; 0 while the list is empty. */
    private byte elementType;

    @Override
    public byte func_74732_a() {
        return 9;
    }

    /** Type id of the elements, 0 for an empty list. */
    int elementType() {
        return this.elementType;
    }

    @Override
    public INBT get(int index) {
        return this.tags.get(index);
    }

    @Override
    public INBT set(int index, INBT tag) {
        this.checkType(tag);
        return this.tags.set(index, tag);
    }

    @Override
    public void add(int index, INBT tag) {
        this.checkType(tag);
        this.tags.add(index, tag);
        this.elementType = tag.func_74732_a();
    }

    @Override
    public INBT remove(int index) {
        INBT removed = this.tags.remove(index);
        if (this.tags.isEmpty()) {
            this.elementType = 0;
        }
        return removed;
    }

    @Override
    public int size() {
        return this.tags.size();
    }

    /** getCompound: the compound at the index, or a new empty one when it is another type or out of range. */
    public CompoundNBT func_150305_b(int index) {
        if (index >= 0 && index < this.tags.size()) {
            INBT tag = this.tags.get(index);
            if (tag instanceof CompoundNBT) {
                return (CompoundNBT) tag;
            }
        }
        return new CompoundNBT();
    }

    private void checkType(INBT tag) {
        if (tag == null) {
            throw new NullPointerException("Null tag not allowed in a list");
        }
        if (this.elementType != 0 && !this.tags.isEmpty() && tag.func_74732_a() != this.elementType) {
            throw new UnsupportedOperationException(String.format("Trying to add tag of type %d to list of type %d",
                    tag.func_74732_a(), this.elementType));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListNBT && ((ListNBT) other).tags.equals(this.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }
}
