/*
 * Makes fall damage, the fall-distance reset and the jump trigger in movement-packet handling
 * follow the player's gravity-relative vertical axis. A position snapshot taken just before the
 * move feeds the fall-damage delta. A shared helper compares the packet's reported position with
 * the stored baseline to decide whether the player rose along relative up. DOWN gravity keeps
 * world-Y behavior throughout.
 */
package uk.co.fenvevio.gravitymod.mixin;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.network.play.client.CPlayerPacket;
import net.minecraft.util.math.vector.Vector3d;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;
import uk.co.fenvevio.gravitymod.util.GravityPhysicsHelper;

/**
 * The server's fall-distance and jump checks assume world "down"/"up". When a
 * player is oriented under non-standard gravity, these checks use the
 * gravity-relative up/down displacement instead.
 */
@Mixin(ServerPlayNetHandler.class)
public abstract class ServerPlayNetHandlerMixin {

    /**
     * field_147369_b is the player the rise gate checks; the three doubles below are the x, y, z
     * baseline that the rise check subtracts.
     */
    @Shadow
    public ServerPlayerEntity field_147369_b;
    @Shadow
    private double field_184352_o;
    @Shadow
    private double field_184353_p;
    @Shadow
    private double field_184354_q;

    // Player position captured just before the move in handleMovePlayer.
    @Unique
    private Vector3d gravitymod$positionBeforeMove;

    /**
     * Runs right before the move call, so the snapshot holds where the player stood before this
     * packet moved them. The field keeps the last snapshot between packets.
     */
    @Inject(method = "handleMovePlayer",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/entity/player/ServerPlayerEntity;move(Lnet/minecraft/entity/MoverType;Lnet/minecraft/util/math/vector/Vector3d;)V"))
    private void gravitymod$snapshotPositionBeforeMove(CPlayerPacket packet, CallbackInfo ci) {
        gravitymod$positionBeforeMove = field_147369_b.func_213303_ch();
    }

    @Redirect(method = "handleMovePlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/ServerPlayerEntity;doCheckFallDamage(DZ)V"))
    private void gravitymod$relativeFallDistance(ServerPlayerEntity player, double worldYDelta, boolean onGround) {
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(player);
        // Before any snapshot exists the field is null, so vanilla's world-Y delta is passed
        // through unchanged.
        if (direction == EnumGravityDirection.DOWN || gravitymod$positionBeforeMove == null) {
            player.func_71122_b(worldYDelta, onGround);
            return;
        }

        Vector3d displacement = player.func_213303_ch().func_178788_d(gravitymod$positionBeforeMove);
        // Only the relative Y of the actual before-to-after displacement is used. For example, if
        // inverseAdjustVec mapped a world step (0, 0, -0.5) to (0, -0.5, 0), fall damage would see
        // -0.5, as under normal gravity.
        double relativeY = direction.inverseAdjustVec(displacement).field_72448_b;
        player.func_71122_b(relativeY, onGround);
    }

    @Redirect(method = "handleMovePlayer",
            at = @At(value = "FIELD",
                    target = "Lnet/minecraft/entity/player/ServerPlayerEntity;fallDistance:F",
                    opcode = Opcodes.PUTFIELD))
    private void gravitymod$relativeFallDistanceReset(ServerPlayerEntity player, float value, CPlayerPacket packet) {
        // The vanilla write to fallDistance is kept only when the player rose along relative up;
        // otherwise it is skipped and the accumulated value stays.
        if (gravitymod$roseRelativeToGravity(player, packet)) {
            player.field_70143_R = value;
        }
    }

    /**
     * Vanilla gates the jump and the fall-distance reset on a world Y rise (its first boolean
     * local); the gate takes the rise along relative up instead, so the redirects below are reached.
     */
    @ModifyVariable(method = "handleMovePlayer", at = @At("STORE"), ordinal = 0)
    private boolean gravitymod$relativeRiseGate(boolean worldYRose, CPlayerPacket packet) {
        return gravitymod$roseRelativeToGravity(field_147369_b, packet);
    }

    @Redirect(method = "handleMovePlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/ServerPlayerEntity;jumpFromGround()V"))
    private void gravitymod$relativeJumpTrigger(ServerPlayerEntity player, CPlayerPacket packet) {
        // The jump call is skipped unless the rise check passes, so a world-Y rise that is not a
        // relative rise never triggers it.
        if (gravitymod$roseRelativeToGravity(player, packet)) {
            player.func_70664_aZ();
        }
    }

    @Unique
    private boolean gravitymod$roseRelativeToGravity(ServerPlayerEntity player, CPlayerPacket packet) {
        Vector3d reported = new Vector3d(
                packet.func_186997_a(player.func_226277_ct_()),
                packet.func_186996_b(player.func_226278_cu_()),
                packet.func_187000_c(player.func_226281_cx_()));
        // Rise is the reported position minus the stored baseline. For example, reported (10, 65,
        // 3) against a baseline of (10, 64, 3) gives (0, 1, 0).
        Vector3d rise = reported.func_178788_d(new Vector3d(field_184352_o, field_184353_p, field_184354_q));
        EnumGravityDirection direction = GravityPhysicsHelper.getDirection(player);
        if (direction == EnumGravityDirection.DOWN) {
            return rise.field_72448_b > 0;
        }
        // The rise is first rotated into gravity-relative space, so only a positive relative Y
        // counts, whatever world Y did.
        return direction.inverseAdjustVec(rise).field_72448_b > 0;
    }
}
