// Stand-in for Minecraft's net.minecraft.entity.ai.controller.MovementController: only what GravityMod calls.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;

/** Holds where a mob wants to move; walking there is not modelled. */
public class MovementController {
    protected final MobEntity field_75648_a;
    protected double field_75646_b;
    protected double field_75647_c;
    protected double field_75644_d;
    protected double field_75645_e;
    protected float field_188489_f;
    protected float field_188490_g;
    protected MovementController.Action field_188491_h = MovementController.Action.WAIT;

    public MovementController(MobEntity mob) {
        this.field_75648_a = mob;
    }

    public void func_75642_a(double x, double y, double z, double speed) {
        this.field_75646_b = x;
        this.field_75647_c = y;
        this.field_75644_d = z;
        this.field_75645_e = speed;
        this.field_188491_h = MovementController.Action.MOVE_TO;
    }

    public enum Action { WAIT, MOVE_TO, STRAFE, JUMPING }
}
