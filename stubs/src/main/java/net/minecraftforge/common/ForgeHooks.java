// Stand-in for Forge's net.minecraftforge.common.ForgeHooks: only what GravityMod calls.
package net.minecraftforge.common;

import net.minecraft.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public class ForgeHooks {
    /** Posts a {@link LivingKnockBackEvent} on the Forge bus and returns it. */
    public static LivingKnockBackEvent onLivingKnockBack(LivingEntity target, float strength, double ratioX,
            double ratioZ) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(target, strength, ratioX, ratioZ);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Posts a {@link LivingEvent.LivingJumpEvent} on the Forge bus. */
    public static void onLivingJump(LivingEntity entity) {
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(entity));
    }
}
