/*
 * Holds a shared damage source for suffocation from lack of oxygen, whose death message appends
 * the victim's display name to an empty text component, then a fixed sentence.
 */
package uk.co.fenvevio.gravitymod.util;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

public final class GravityDamageSources {

    private GravityDamageSources() {}

    /**
     * The trailing call configures the anonymous subclass instance itself and returns it, so the
     * constant keeps the overridden death message.
     */
    public static final DamageSource LACK_OF_OXYGEN = new DamageSource("gravitymod.lack_of_oxygen"){
        @Override
        public ITextComponent func_151519_b(LivingEntity livingEntity) {
            return (new StringTextComponent("")).func_230529_a_(livingEntity.func_145748_c_()).func_240702_b_(" died from a lack of oxygen");
        }
    }.func_76348_h();
}
