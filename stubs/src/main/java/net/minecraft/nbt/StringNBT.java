// Stand-in for Minecraft's net.minecraft.nbt.StringNBT: only what GravityMod calls.
package net.minecraft.nbt;

public class StringNBT implements INBT {
    private final String value;

    private StringNBT(String value) {
        if (value == null) {
            throw new NullPointerException("Null string not allowed");
        }
        this.value = value;
    }

    /** valueOf */
    public static StringNBT func_229705_a_(String value) {
        return new StringNBT(value);
    }

    @Override
    public byte func_74732_a() {
        return 8;
    }

    /** getString */
    public String func_150285_a_() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringNBT && ((StringNBT) other).value.equals(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        // No escaping here; the game escapes quotes and backslashes and may pick single quotes.
        return '"' + this.value + '"';
    }
}
