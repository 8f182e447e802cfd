// Stand-in for Minecraft's net.minecraft.entity.LivingEntity: only what GravityMod calls.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.fluid.Fluid;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Effect;
import net.minecraft.potion.EffectInstance;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A living entity: health, head and body yaw, limb swing, held items and attributes in fields. No AI. */
public abstract class LivingEntity extends Entity {
    public float field_70759_as;
    public float field_70758_at;
    public float field_70761_aq;
    public float field_70760_ar;
    public float field_184618_aE;
    public float field_70721_aZ;
    public float field_184619_aG;
    public float field_70747_aH = 0.02F;
    protected boolean field_70703_bu;

    private float health = 20.0F;
    private float aiMoveSpeed;
    private ItemStack mainHand = ItemStack.field_190927_a;
    private ItemStack offHand = ItemStack.field_190927_a;
    private final Map<Attribute, ModifiableAttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    public Random func_70681_au() {
        return this.field_70146_Z;
    }

    @Override
    public float func_70079_am() {
        return this.field_70759_as;
    }

    @Override
    public boolean func_70089_S() {
        return super.func_70089_S() && this.health > 0.0F;
    }

    /** Takes {@code amount} from the health. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (!this.func_70089_S()) {
            return false;
        }
        this.health -= amount;
        return true;
    }

    public boolean func_70631_g_() {
        return false;
    }

    // ---- movement state ----

    /** Whether this side runs the entity's movement: the server. */
    public boolean func_70613_aW() {
        return this.field_70170_p == null || !this.field_70170_p.field_72995_K;
    }

    public float func_70689_ay() {
        return this.aiMoveSpeed;
    }

    public void func_70659_e(float speed) {
        this.aiMoveSpeed = speed;
    }

    /** Jumps: the vertical motion becomes the jump speed. */
    public void func_70664_aZ() {
        Vector3d motion = this.func_213322_ci();
        this.func_213293_j(motion.field_72450_a, this.func_175134_bD(), motion.field_72449_c);
        this.field_70160_al = true;
    }

    protected float func_175134_bD() {
        return 0.42F;
    }

    protected float func_189749_co() {
        return 0.8F;
    }

    protected boolean func_241208_cS_() {
        return true;
    }

    protected SoundEvent func_184588_d(int fallHeight) {
        return null;
    }

    public boolean func_230285_a_(Fluid fluid) {
        return false;
    }

    public boolean func_70617_f_() {
        return false;
    }

    /** Limb animation is not modelled. */
    public void func_233629_a_(LivingEntity entity, boolean flying) {
    }

    /** Pushes the entity away from ({@code x}, {@code z}) by {@code strength}, less its knockback resistance. */
    public void func_233627_a_(float strength, double x, double z) {
        strength = (float) (strength * (1.0D - this.func_233637_b_(Attributes.field_233820_c_)));
        double length = Math.sqrt(x * x + z * z);
        if (strength <= 0.0F || length < 1.0E-7D) {
            return;
        }
        this.field_70160_al = true;
        Vector3d motion = this.func_213322_ci();
        this.func_213293_j(motion.field_72450_a / 2.0D - x / length * strength,
                this.func_233570_aj_() ? Math.min(0.4D, motion.field_72448_b / 2.0D + strength) : motion.field_72448_b,
                motion.field_72449_c / 2.0D - z / length * strength);
    }

    /** No potion effects are applied here. */
    public boolean func_70644_a(Effect effect) {
        return false;
    }

    /** No potion effects are applied here, so none is active. */
    public EffectInstance func_70660_b(Effect effect) {
        return null;
    }

    // ---- attributes ----

    /** The entity's instance of {@code attribute}, made with the default value on first ask. */
    public ModifiableAttributeInstance func_110148_a(Attribute attribute) {
        return this.attributes.computeIfAbsent(attribute, ModifiableAttributeInstance::new);
    }

    public double func_233637_b_(Attribute attribute) {
        return this.func_110148_a(attribute).func_111126_e();
    }

    // ---- hands ----

    public ItemStack func_184586_b(Hand hand) {
        return hand == Hand.MAIN_HAND ? this.mainHand : this.offHand;
    }

    public ItemStack func_184614_ca() {
        return this.func_184586_b(Hand.MAIN_HAND);
    }

    public void func_184611_a(Hand hand, ItemStack stack) {
        if (hand == Hand.MAIN_HAND) {
            this.mainHand = stack;
        } else {
            this.offHand = stack;
        }
    }

    /** Arm swinging is not modelled. */
    public void func_184609_a(Hand hand) {
    }
}
