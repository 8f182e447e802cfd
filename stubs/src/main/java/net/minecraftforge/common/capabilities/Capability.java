// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability: only what GravityMod calls.
package net.minecraftforge.common.capabilities;

import java.util.concurrent.Callable;

import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;

/** A registered capability: made by {@link CapabilityManager#register}. */
public class Capability<T> {
    private final String name;

    Capability(String name, IStorage<T> storage, Callable<? extends T> factory) {
        this.name = name;
    }

    /** The name of the capability's interface. */
    public String getName() {
        return name;
    }

    public interface IStorage<T> {
        INBT writeNBT(Capability<T> capability, T instance, Direction side);

        void readNBT(Capability<T> capability, T instance, Direction side, INBT nbt);
    }
}
