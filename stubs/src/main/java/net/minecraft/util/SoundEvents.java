// Stand-in for Minecraft's net.minecraft.util.SoundEvents: only what GravityMod calls.
package net.minecraft.util;

public class SoundEvents {
    /** ENTITY_ITEM_PICKUP. */
    public static final SoundEvent field_187638_cR = new SoundEvent(new ResourceLocation("minecraft", "entity.item.pickup"));
    /** UI_BUTTON_CLICK. */
    public static final SoundEvent field_187909_gi = new SoundEvent(new ResourceLocation("minecraft", "ui.button.click"));
}
