// Stand-in for Minecraft's net.minecraft.entity.ai.controller.LookController: only what GravityMod calls.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;

/** Holds where a mob wants to look; turning the head is not modelled. */
public class LookController {
    protected final MobEntity field_75659_a;
    protected double field_75656_e;
    protected double field_75653_f;
    protected double field_75654_g;

    public LookController(MobEntity mob) {
        this.field_75659_a = mob;
    }

    public void func_220679_a(double x, double y, double z) {
        this.func_75650_a(x, y, z, 10.0F, 40.0F);
    }

    public void func_75650_a(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.field_75656_e = x;
        this.field_75653_f = y;
        this.field_75654_g = z;
    }
}
