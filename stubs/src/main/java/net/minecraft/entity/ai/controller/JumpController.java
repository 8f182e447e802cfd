// Stand-in for Minecraft's net.minecraft.entity.ai.controller.JumpController: only what GravityMod calls.
package net.minecraft.entity.ai.controller;

import net.minecraft.entity.MobEntity;

/** Holds whether a mob wants to jump. */
public class JumpController {
    protected boolean field_75662_b;

    public JumpController(MobEntity mob) {
    }

    public void func_75660_a() {
        this.field_75662_b = true;
    }
}
