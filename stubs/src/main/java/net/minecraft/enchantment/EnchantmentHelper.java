// Stand-in for Minecraft's net.minecraft.enchantment.EnchantmentHelper: only what GravityMod calls.
package net.minecraft.enchantment;

import net.minecraft.entity.LivingEntity;

/** No item carries enchantments here. */
public class EnchantmentHelper {
    /** Depth strider level of the entity's boots: always 0. */
    public static int func_185294_d(LivingEntity entity) {
        return 0;
    }
}
