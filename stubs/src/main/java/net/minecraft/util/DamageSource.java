// Stand-in for Minecraft's net.minecraft.util.DamageSource: only what GravityMod calls.
package net.minecraft.util;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

/** A kind of damage: its name, whether armour stops it, and who caused it (nobody by default). */
public class DamageSource {
    /** FLY_INTO_WALL. */
    public static final DamageSource field_188406_j = new DamageSource("flyIntoWall").func_76348_h();

    /** damageType. */
    public final String field_76373_n;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    /** setDamageBypassesArmor. */
    public DamageSource func_76348_h() {
        return this;
    }

    /** getTrueSource: the entity that caused the damage. */
    public Entity func_76346_g() {
        return null;
    }

    /** getDeathMessage. */
    public ITextComponent func_151519_b(LivingEntity entity) {
        return new TranslationTextComponent("death.attack." + this.field_76373_n, entity.func_145748_c_());
    }
}
