/*
 * Replaces the nearest-facing order for entities whose gravity isn't DOWN. The directions are
 * sorted by how far each points along the entity's world-space look vector, best match first. A
 * null entity or DOWN gravity keeps vanilla's result.
 */
package uk.co.fenvevio.gravitymod.mixin;

import java.util.Arrays;

import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * Orders directions by how closely they match the entity's world-space look vector when its gravity isn't DOWN
 */
@Mixin(Direction.class)
public abstract class DirectionMixin {
    @Inject(method = "orderedByNearest", at = @At("HEAD"), cancellable = true)
    private static void gravitymod$orderByWorldLook(Entity entity, CallbackInfoReturnable<Direction[]> cir) {
        if (entity == null || GravityPhysicsHelper.getDirection(entity) == EnumGravityDirection.DOWN) {
            return;
        }
        Vector3d look = entity.func_70676_i(1.0F);
        // values() gives a fresh array, so sorting it leaves the enum's own order untouched.
        Direction[] ordered = Direction.values();
        // The comparator puts b before a, so the order is descending. A look of (0, -1, 0) puts
        // DOWN first with a score of 1 and UP last with -1.
        Arrays.sort(ordered, (a, b) -> Double.compare(gravitymod$alignment(b, look), gravitymod$alignment(a, look)));
        cir.setReturnValue(ordered);
    }

    @Unique
    private static double gravitymod$alignment(Direction face, Vector3d look) {
        // This is the dot product of the face's unit step and the look vector.
        return face.func_82601_c() * look.field_72450_a
             + face.func_96559_d() * look.field_72448_b
             + face.func_82599_e() * look.field_72449_c;
    }
}
