/*
 * Generates a getter for the Minecraft client's pausePartialTick field, read through this
 * interface.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Minecraft.class)
public interface MinecraftAccessor {

    @Accessor("pausePartialTick")
    float gravitymod$getPausePartialTick();
}
