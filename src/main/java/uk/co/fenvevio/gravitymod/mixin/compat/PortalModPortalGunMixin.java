/*
 * Rewrites the up-direction argument of the two placement calls made inside PortalGun.placePortal:
 * the immediate PortalPlacer.placePortal call and the scheduled PortalManager.schedulePlacement
 * call. Each handler drops the up value PortalMod computed and asks
 * PortalModPortalHelper.portalUpDirection for one derived from the placing ServerPlayerEntity and
 * the hit face. Both paths therefore give the same orientation for the same player and face. All
 * other arguments pass through untouched. Each handler's parameter list mirrors its target call's
 * full argument list and has to be kept in step with that descriptor.
 */
package uk.co.fenvevio.gravitymod.mixin.compat;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.world.World;
import net.portalmod.common.sorted.portal.PortalEnd;
import net.portalmod.core.math.Vec3;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import uk.co.fenvevio.gravitymod.util.PortalModPortalHelper;

/**
 * PortalGun placement support.
 *
 * The up direction passed on for a new portal is replaced by one derived from the placing player's gravity and the hit face.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.portalgun.PortalGun", remap = false)
public abstract class PortalModPortalGunMixin {

    /**
     * Fix the immediate-placement call through PortalPlacer#placePortal.
     */
    @ModifyArg(method = "placePortal",
            at = @At(value = "INVOKE",
                    target = "Lnet/portalmod/common/sorted/portal/PortalPlacer;placePortal(Lnet/minecraft/world/World;Lnet/portalmod/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/portalmod/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;)Lnet/portalmod/common/sorted/portal/PortalEntity;"),
            index = 6)
    @Dynamic("PortalMod: PortalGun#placePortal")
    private static Direction gravitymod$orientImmediatePlacement(World level,
                                                                 PortalEnd end,
                                                                 String hue,
                                                                 UUID gunUuid,
                                                                 Vec3 center,
                                                                 Direction face,
                                                                 Direction up,
                                                                 boolean checkVal,
                                                                 boolean moveSkipped,
                                                                 Direction[] dirs,
                                                                 ServerPlayerEntity placer) {
        // Index 6 counts from zero through the call's arguments: level 0, end 1, hue 2, gunUuid 3,
        // center 4, face 5, so up is 6. The incoming up is ignored, and the result depends only on
        // placer and face.
        return PortalModPortalHelper.portalUpDirection(placer, face);
    }

    /** Fix the delayed-placement call through PortalManager#schedulePlacement - both calls pass the up
     *  direction at index 6. */
    @ModifyArg(method = "placePortal",
            at = @At(value = "INVOKE",
                    target = "Lnet/portalmod/common/sorted/portal/PortalManager;schedulePlacement(Lnet/minecraft/world/World;Lnet/portalmod/common/sorted/portal/PortalEnd;Ljava/lang/String;Ljava/util/UUID;Lnet/portalmod/core/math/Vec3;Lnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;ZZ[Lnet/minecraft/util/Direction;Lnet/minecraft/entity/player/ServerPlayerEntity;JLjava/util/function/Consumer;)V"),
            index = 6)
    @Dynamic("PortalMod: PortalGun#placePortal")
    private static Direction gravitymod$orientDelayedPlacement(World level,
                                                               PortalEnd end,
                                                               String hue,
                                                               UUID gunUuid,
                                                               Vec3 center,
                                                               Direction face,
                                                               Direction up,
                                                               boolean checkVal,
                                                               boolean moveSkipped,
                                                               Direction[] dirs,
                                                               ServerPlayerEntity placer,
                                                               long delay,
                                                               Consumer<?> afterPlace) {
        // This is the same replacement on the scheduled path, again at index 6. The trailing delay
        // and callback are listed only so the handler matches schedulePlacement's full argument
        // list. The returned direction is what schedulePlacement receives as its up argument.
        return PortalModPortalHelper.portalUpDirection(placer, face);
    }

}
