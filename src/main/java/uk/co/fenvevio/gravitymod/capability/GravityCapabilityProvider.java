/*
 * Supplies one gravity state per entity it is attached to. Each provider builds its own
 * DefaultImpl and a LazyOptional over it, returns that optional for the gravity capability on any
 * side, and returns an empty optional for every other capability. NBT saving and loading pass
 * straight through to the instance.
 */
package uk.co.fenvevio.gravitymod.capability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.INBT;
import net.minecraft.util.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Provides and serializes the gravity capability of an entity.
 */
public class GravityCapabilityProvider implements ICapabilitySerializable<INBT> {

    private final IGravityCapability instance = new CapabilityGravityDirection.DefaultImpl();
    /**
     * Built once per provider and never invalidated here, so every lookup shares the same
     * instance.
     */
    private final LazyOptional<IGravityCapability> optional = LazyOptional.of(() -> this.instance);

    @Nonnull @Override public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == CapabilityGravityDirection.GRAVITY_CAPABILITY) {
            // The side argument is ignored, so every side sees the same state.
            return optional.cast();
        }
        return LazyOptional.empty();
    }

    @Override public INBT serializeNBT() {
        // The cast cannot fail, because the final field is always initialized with a DefaultImpl.
        return ((CapabilityGravityDirection.DefaultImpl) this.instance).serializeNBT();
    }

    @Override public void deserializeNBT(INBT nbt) {
        ((CapabilityGravityDirection.DefaultImpl) this.instance).deserializeNBT(nbt);
    }

    public IGravityCapability getInstance() {
        return this.instance;
    }
}
