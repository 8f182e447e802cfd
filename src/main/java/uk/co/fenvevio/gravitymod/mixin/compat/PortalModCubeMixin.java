package uk.co.fenvevio.gravitymod.mixin.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.CubeModelCollisionHelper;
import uk.co.fenvevio.gravitymod.util.CubePhysics;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;
import uk.co.fenvevio.gravitymod.util.OrientedBox;
import uk.co.fenvevio.gravitymod.util.PortalModGelHelper;

/**
 * Adapts Portal Mod's cube to gravity: model-based collision, cube physics syncing, falling speed read in the cube's
 * own gravity frame and crowding checks done in each candidate entity's own frame.
 * <p>
 * The tick redirects on {@code getDeltaMovement} come in two variants, one for development names and one for
 * production names.
 */
@Pseudo
@Mixin(targets = "net.portalmod.common.sorted.cube.Cube", remap = false)
public abstract class PortalModCubeMixin {

    /** How far the crowding search reaches out from a box. */
    private static final double GRAVITYMOD$CROWD_REACH = 0.05;

    /** Shrinks a candidate's box slightly along its own vertical axis for the crowding check. */
    private static final double GRAVITYMOD$STANDING_DEAD_BAND = -0.01;

    /** A cube using model collision cannot be collided with through its regular hitbox. */
    @Inject(method = "func_241845_aY", at = @At("HEAD"), cancellable = true)
    @Dynamic("PortalMod: Cube#canBeCollidedWith")
    private void gravitymod$hideHitboxBehindModel(CallbackInfoReturnable<Boolean> cir) {
        // The return value is forced only for model collision; other cubes fall through to Portal
        // Mod's own result.
        if (CubeModelCollisionHelper.usesModelCollision((Entity)(Object)this)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Both the development and production names of tick are listed so the injection finds its
     * method under either naming. Running at TAIL means the sync sees the state left by the rest
     * of the tick.
     */
    @Inject(method = {"tick", "func_70071_h_"}, remap = true, at = @At("TAIL"))
    @Dynamic("PortalMod: Cube#tick")
    private void gravitymod$syncCubePhysics(CallbackInfo ci) {
        CubePhysics.onCubeTick((Entity)(Object)this);
    }

    /**
     * This variant and the next one redirect the same call under its two names, and both delegate
     * to the shared helper so they cannot drift apart.
     */
    @Redirect(
            method = {"tick", "func_70071_h_"},
            remap = true,
            at = @At(
                    value = "INVOKE",
                    remap = false,
                    target = "Lnet/portalmod/common/sorted/cube/Cube;getDeltaMovement()Lnet/minecraft/util/math/vector/Vector3d;"
            )
    )
    @Dynamic("PortalMod: Cube#tick, development mappings")
    private Vector3d gravitymod$fallSpeedInCubeFrameDev(Entity self) {
        return gravitymod$fallSpeedInCubeFrame(self);
    }

    @Redirect(
            method = {"tick", "func_70071_h_"},
            remap = true,
            at = @At(
                    value = "INVOKE",
                    remap = false,
                    target = "Lnet/portalmod/common/sorted/cube/Cube;func_213322_ci()Lnet/minecraft/util/math/vector/Vector3d;"
            )
    )
    @Dynamic("PortalMod: Cube#tick, production mappings")
    private Vector3d gravitymod$fallSpeedInCubeFrameProd(Entity self) {
        return gravitymod$fallSpeedInCubeFrame(self);
    }

    /** The cube's velocity expressed relative to its own gravity direction. */
    private static Vector3d gravitymod$fallSpeedInCubeFrame(Entity self) {
        // The world-frame velocity is turned into the cube's gravity frame, so Portal Mod's
        // reading along Y follows the cube's own vertical axis.
        return GravityPhysicsHelper.getDirection(self).inverseAdjustVec(self.func_213322_ci());
    }

    /**
     * Replaces Portal Mod's crowding search. Cubes using model collision search the model's bounds and keep entities
     * intersecting the oriented model box; other cubes search their inflated box and keep entities whose box, inflated
     * along their own gravity frame, intersects the cube's box.
     */
    @Redirect(
            method = {"tick", "func_70071_h_"},
            remap = true,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/World;getEntities(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;"
            )
    )
    @Dynamic("PortalMod: Cube#tick")
    private List<Entity> gravitymod$findCrowdingEntitiesInTheirOwnFrame(World level, Entity cube, AxisAlignedBB pushBox, Predicate<? super Entity> predicate) {
        AxisAlignedBB cubeBox = cube.func_174813_aQ();
        // A null model marks the regular-hitbox path for the rest of this method.
        OrientedBox model = CubeModelCollisionHelper.usesModelCollision(cube) ? CubeModelCollisionHelper.modelBox(cube) : null;
        AxisAlignedBB searchBox = model == null ? cubeBox.func_186662_g(GRAVITYMOD$CROWD_REACH) : model.getBounds();
        // The original predicate and excluded entity are kept, so only the geometry of the search
        // changes.
        List<Entity> candidates = level.func_175674_a(cube, searchBox, predicate);
        List<Entity> crowding = new ArrayList<>(candidates.size());
        for (Entity candidate : candidates) {
            boolean inside;
            // Each candidate is tested in its own frame, so two entities with different gravity
            // near the same cube can get different results.
            if (model == null) {
                EnumGravityDirection direction = GravityPhysicsHelper.getDirection(candidate);
                inside = gravitymod$crowdingBox(candidate.func_174813_aQ(), direction).func_72326_a(cubeBox);
            } else {
                inside = model.intersects(candidate.func_174813_aQ());
            }
            if (inside) {
                crowding.add(candidate);
            }
        }
        return crowding;
    }

    /** A candidate's box grown along its relative horizontal axes and slightly shrunk along its relative vertical axis. */
    private static AxisAlignedBB gravitymod$crowdingBox(AxisAlignedBB candidateBox, EnumGravityDirection direction) {
        Vector3d up = PortalModGelHelper.relativeUp(direction);
        // The non-zero component of relative up picks the vertical axis. The dead band shrinks
        // that axis, and the reach grows the other two. Example: with up along Y, the box grows by
        // 0.05 on each side in X and Z and shrinks by 0.01 on each side in Y.
        if (up.field_72448_b != 0) {
            return candidateBox.func_72314_b(GRAVITYMOD$CROWD_REACH, GRAVITYMOD$STANDING_DEAD_BAND, GRAVITYMOD$CROWD_REACH);
        }
        if (up.field_72450_a != 0) {
            return candidateBox.func_72314_b(GRAVITYMOD$STANDING_DEAD_BAND, GRAVITYMOD$CROWD_REACH, GRAVITYMOD$CROWD_REACH);
        }
        // Neither Y nor X is vertical here, so Z takes the dead band.
        return candidateBox.func_72314_b(GRAVITYMOD$CROWD_REACH, GRAVITYMOD$CROWD_REACH, GRAVITYMOD$STANDING_DEAD_BAND);
    }

}
