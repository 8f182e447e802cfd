/*
 * Generates a getter for the direction field of Portal Mod's PortalEntity; callers cast a portal
 * entity to this interface to read it.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import net.minecraft.util.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the facing direction of Portal Mod's {@code PortalEntity}.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portal.PortalEntity", remap = false)
public
interface PortalModPortalEntityAccessorMixin {

    @Accessor("direction")
    Direction gravitymod$getPortalDirection();
}
