// Stand-in for Minecraft's net.minecraft.entity.Entity: only what GravityMod calls.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.fluid.Fluid;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.tags.ITag;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.ReuseableStream;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * A plain entity: position, motion, rotation, bounding box, riding and Forge capabilities held in fields.
 * Moving adds the motion to the position; there is no collision. Subclasses need implement nothing.
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private int entityId = NEXT_ID.incrementAndGet();
    private UUID uniqueId = UUID.randomUUID();

    public World field_70170_p;
    private double posX;
    private double posY;
    private double posZ;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    private Vector3d motion = Vector3d.field_186680_a;
    private AxisAlignedBB boundingBox;
    private float width;
    private float height;

    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70160_al;
    public float field_70143_R;
    public float field_70138_W;
    public boolean field_70145_X;
    public int field_70173_aa;
    protected boolean field_205013_W;
    protected boolean field_70171_ac;
    protected final Random field_70146_Z = new Random();

    private final List<Entity> passengers = new ArrayList<>();
    private Entity ridingEntity;
    /** Removed from the world. */
    public boolean field_70128_L;
    private boolean noGravity;
    private byte flags;

    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    public Entity(EntityType<?> type, World world) {
        this.type = type;
        this.field_70170_p = world;
        this.width = type == null ? 0.6F : type.getWidth();
        this.height = type == null ? 1.8F : type.getHeight();
        this.placeAt(0.0D, 0.0D, 0.0D);
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities.putAll(event.getCapabilities());
    }

    // ---- identity ----

    public int func_145782_y() {
        return this.entityId;
    }

    public void func_145769_d(int id) {
        this.entityId = id;
    }

    public UUID func_110124_au() {
        return this.uniqueId;
    }

    public void func_184221_a(UUID uuid) {
        this.uniqueId = uuid;
    }

    public EntityType<?> func_200600_R() {
        return this.type;
    }

    /** The type's name, or a player's name. */
    public ITextComponent func_200200_C_() {
        // Always the type's name or the class name as plain text: custom names are not kept,
        // whereas Minecraft gives a custom name if set and otherwise the translated type name.
        return new StringTextComponent(this.type == null ? getClass().getSimpleName() : this.type.getName());
    }

    /**
     * Minecraft adds team formatting and a hover event to the display name; here it is the same
     * plain name.
     */
    public ITextComponent func_145748_c_() {
        return this.func_200200_C_();
    }

    // ---- position and size ----

    public double func_226277_ct_() {
        return this.posX;
    }

    public double func_226278_cu_() {
        return this.posY;
    }

    public double func_226281_cx_() {
        return this.posZ;
    }

    public Vector3d func_213303_ch() {
        return new Vector3d(this.posX, this.posY, this.posZ);
    }

    /** The position interpolated between the last tick and now. */
    public Vector3d func_242282_l(float partialTicks) {
        return new Vector3d(lerp(partialTicks, this.field_70169_q, this.posX),
                lerp(partialTicks, this.field_70167_r, this.posY),
                lerp(partialTicks, this.field_70166_s, this.posZ));
    }

    /** The interpolated eye position, where the game samples light. */
    public Vector3d func_241842_k(float partialTicks) {
        return this.func_174824_e(partialTicks);
    }

    public Vector3d func_174824_e(float partialTicks) {
        Vector3d pos = this.func_242282_l(partialTicks);
        return new Vector3d(pos.field_72450_a, pos.field_72448_b + this.func_70047_e(), pos.field_72449_c);
    }

    public BlockPos func_233580_cy_() {
        return new BlockPos(this.posX, this.posY, this.posZ);
    }

    /** The block the entity stands on. */
    protected BlockPos func_226268_ag_() {
        // Minecraft looks one block lower when this one is air and the one below is a fence, wall
        // or gate; the stub does not.
        return new BlockPos(this.posX, this.posY - 0.2D, this.posZ);
    }

    /** The block under the feet that affects movement. */
    protected BlockPos func_226270_aj_() {
        return new BlockPos(this.posX, this.func_174813_aQ().field_72338_b - 0.5000001D, this.posZ);
    }

    /** Sets the position and moves the bounding box with it. */
    public void func_70107_b(double x, double y, double z) {
        this.placeAt(x, y, z);
    }

    private void placeAt(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        float halfWidth = this.width / 2.0F;
        this.boundingBox = new AxisAlignedBB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + this.height, z + halfWidth);
    }

    /** Sets the position only. */
    public void func_226288_n_(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.func_70107_b(x, y, z);
        this.field_70177_z = yaw;
        this.field_70125_A = pitch;
    }

    public AxisAlignedBB func_174813_aQ() {
        return this.boundingBox;
    }

    public void func_174826_a(AxisAlignedBB box) {
        this.boundingBox = box;
    }

    public float func_213311_cf() {
        return this.width;
    }

    public float func_213302_cg() {
        return this.height;
    }

    public float func_70047_e() {
        return this.height * 0.85F;
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = this.posX - x;
        double dy = this.posY - y;
        double dz = this.posZ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vector3d func_213322_ci() {
        return this.motion;
    }

    public void func_213317_d(Vector3d motion) {
        this.motion = motion;
    }

    public void func_213293_j(double x, double y, double z) {
        this.func_213317_d(new Vector3d(x, y, z));
    }

    public void func_70024_g(double x, double y, double z) {
        this.func_213317_d(this.motion.func_72441_c(x, y, z));
        this.field_70160_al = true;
    }

    /** Moves by {@code movement}: no collision, so the whole vector is applied. */
    public void func_213315_a(MoverType type, Vector3d movement) {
        // Minecraft clips the movement against blocks and entities, steps up ledges and updates
        // on-ground, the collision flags and fall distance here; this stub does none of that, so
        // moving never changes field_70122_E or field_70123_F.
        this.func_70107_b(this.posX + movement.field_72450_a, this.posY + movement.field_72448_b, this.posZ + movement.field_72449_c);
    }

    /** Adds {@code relative} (strafe, up, forward) scaled by {@code speed} and turned by the yaw to the motion. */
    public void func_213309_a(float speed, Vector3d relative) {
        double lengthSq = relative.field_72450_a * relative.field_72450_a + relative.field_72448_b * relative.field_72448_b
                + relative.field_72449_c * relative.field_72449_c;
        if (lengthSq < 1.0E-7D) {
            return;
        }
        double scale = (lengthSq > 1.0D ? 1.0D / Math.sqrt(lengthSq) : 1.0D) * speed;
        double x = relative.field_72450_a * scale;
        double y = relative.field_72448_b * scale;
        double z = relative.field_72449_c * scale;
        double yaw = Math.toRadians(this.field_70177_z);
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        this.func_213317_d(this.motion.func_72441_c(x * cos - z * sin, y, z * cos + x * sin));
    }

    /** Counts the fall: a drop adds to the fall distance, landing resets it. */
    protected void func_184231_a(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Landing only zeroes the fall distance; Minecraft first passes it to the block fallen
        // upon, which is where fall damage comes from.
        if (onGround) {
            this.field_70143_R = 0.0F;
        } else if (y < 0.0D) {
            this.field_70143_R = (float) (this.field_70143_R - y);
        }
    }

    public boolean func_233570_aj_() {
        return this.field_70122_E;
    }

    public void func_230245_c_(boolean onGround) {
        this.field_70122_E = onGround;
    }

    public boolean func_189652_ae() {
        return this.noGravity;
    }

    // ---- rotation ----

    public Vector3d func_70040_Z() {
        return this.func_70676_i(1.0F);
    }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vector3d func_70676_i(float partialTicks) {
        double pitch = Math.toRadians(this.field_70125_A);
        double yaw = Math.toRadians(this.field_70177_z);
        double horizontal = Math.cos(pitch);
        return new Vector3d(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public float func_70079_am() {
        return 0.0F;
    }

    // ---- state flags ----

    protected boolean func_70083_f(int flag) {
        return (this.flags & (1 << flag)) != 0;
    }

    public void func_70052_a(int flag, boolean set) {
        if (set) {
            this.flags = (byte) (this.flags | (1 << flag));
        } else {
            this.flags = (byte) (this.flags & ~(1 << flag));
        }
    }

    public boolean func_225608_bj_() {
        return this.func_70083_f(1);
    }

    public void func_226284_e_(boolean sneaking) {
        this.func_70052_a(1, sneaking);
    }

    /** Sneaking entities do not bounce. */
    public boolean func_226271_bk_() {
        return this.func_225608_bj_();
    }

    public boolean func_70051_ag() {
        return this.func_70083_f(3);
    }

    public boolean func_203007_ba() {
        return this.func_70083_f(4);
    }

    public boolean func_175149_v() {
        return false;
    }

    /** Whether other entities collide with this one: no, unless a subclass says so. */
    public boolean func_241845_aY() {
        return false;
    }

    /** Clips {@code movement} against collisions: none are simulated, so it comes back whole. */
    public static Vector3d func_223307_a(@Nullable Entity entity, Vector3d movement, AxisAlignedBB box, World world,
            ISelectionContext context, ReuseableStream<VoxelShape> shapes) {
        // Minecraft shortens the vector so the box stops at blocks and colliding entities; the
        // stub ignores the box, world and shapes.
        return movement;
    }

    // ---- fluids: none are simulated ----

    public boolean func_70090_H() {
        return this.field_70171_ac;
    }

    public boolean func_180799_ab() {
        // Lava, fluid tags and fluid height are never detected here (false, false and 0), and
        // nothing in the stub sets field_70171_ac; Minecraft works these out from the fluids the
        // box overlaps each tick.
        return false;
    }

    public boolean func_208600_a(ITag<Fluid> tag) {
        return false;
    }

    public double func_233571_b_(ITag<Fluid> tag) {
        return 0.0D;
    }

    /** How deep fluid must be before the entity swims up: 0.4, or 0 for entities with eyes below that. */
    public double func_233579_cu_() {
        return this.func_70047_e() < 0.4F ? 0.0D : 0.4D;
    }

    // ---- riding ----

    public boolean func_184220_m(Entity vehicle) {
        // Only self and null are refused; Minecraft also asks both entities whether the ride is
        // allowed, refuses riding cycles and posts a Forge event that can cancel the mount.
        if (vehicle == this || vehicle == null) {
            return false;
        }
        if (this.ridingEntity != null) {
            this.func_233575_bb_();
        }
        this.ridingEntity = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** Leaves the vehicle, if riding. */
    public void func_233575_bb_() {
        if (this.ridingEntity != null) {
            Entity vehicle = this.ridingEntity;
            this.ridingEntity = null;
            vehicle.passengers.remove(this);
        }
    }

    @Nullable
    public Entity func_184187_bx() {
        return this.ridingEntity;
    }

    public List<Entity> func_184188_bt() {
        return Collections.unmodifiableList(new ArrayList<>(this.passengers));
    }

    public boolean func_184207_aI() {
        return !this.passengers.isEmpty();
    }

    public boolean func_184218_aH() {
        return this.ridingEntity != null;
    }

    /** The bottom vehicle of the stack this entity rides in (itself if not riding). */
    private Entity lowestRidingEntity() {
        Entity lowest = this;
        while (lowest.ridingEntity != null) {
            lowest = lowest.ridingEntity;
        }
        return lowest;
    }

    public boolean func_184223_x(Entity other) {
        return this.lowestRidingEntity() == other.lowestRidingEntity();
    }

    /** Whether {@code other} rides this entity or this entity rides {@code other}, directly or not. */
    public boolean func_184196_w(Entity other) {
        for (Entity e = this.ridingEntity; e != null; e = e.ridingEntity) {
            if (e == other) {
                return true;
            }
        }
        for (Entity e = other.ridingEntity; e != null; e = e.ridingEntity) {
            if (e == this) {
                return true;
            }
        }
        return false;
    }

    /** Movement is computed on the server (or by the riding player, who is not modelled). */
    public boolean func_184186_bw() {
        return this.field_70170_p == null || !this.field_70170_p.field_72995_K;
    }

    // ---- life ----

    /** Saves the last position and rotation and counts the tick; the world then moves the entity by its motion. */
    public void func_70071_h_() {
        this.field_70142_S = this.field_70169_q = this.posX;
        this.field_70137_T = this.field_70167_r = this.posY;
        this.field_70136_U = this.field_70166_s = this.posZ;
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        this.field_70173_aa++;
    }

    public boolean func_70089_S() {
        return !this.field_70128_L;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    /**
     * No sound is played; Minecraft sends it to nearby players unless the entity is silent.
     */
    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
    }

    // ---- capabilities ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        for (ICapabilityProvider provider : this.capabilities.values()) {
            LazyOptional<T> answer = provider.getCapability(cap, side);
            if (answer.isPresent()) {
                return answer;
            }
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return this.getCapability(cap, null);
    }

    // ---- saving ----

    /** Writes position, motion, rotation, flags, UUID and the capabilities ("ForgeCaps") into {@code tag}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundNBT func_189511_e(CompoundNBT tag) {
        // Keys differ from Minecraft's, which keeps position, motion and rotation as the lists
        // Pos, Motion and Rotation, so data saved by one cannot be read back by the other.
        tag.func_74780_a("PosX", this.posX);
        tag.func_74780_a("PosY", this.posY);
        tag.func_74780_a("PosZ", this.posZ);
        tag.func_74780_a("MotionX", this.motion.field_72450_a);
        tag.func_74780_a("MotionY", this.motion.field_72448_b);
        tag.func_74780_a("MotionZ", this.motion.field_72449_c);
        tag.func_74780_a("Yaw", this.field_70177_z);
        tag.func_74780_a("Pitch", this.field_70125_A);
        tag.func_74780_a("FallDistance", this.field_70143_R);
        tag.func_74757_a("OnGround", this.field_70122_E);
        tag.func_74757_a("NoGravity", this.noGravity);
        tag.func_186854_a("UUID", this.uniqueId);
        CompoundNBT caps = new CompoundNBT();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : this.capabilities.entrySet()) {
            if (entry.getValue() instanceof INBTSerializable) {
                caps.func_218657_a(entry.getKey().toString(), ((INBTSerializable<INBT>) entry.getValue()).serializeNBT());
            }
        }
        tag.func_218657_a("ForgeCaps", caps);
        return tag;
    }

    /** Reads what {@link #func_189511_e} wrote; missing keys keep the current values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_70020_e(CompoundNBT tag) {
        double x = tag.func_74764_b("PosX") ? tag.func_74769_h("PosX") : this.posX;
        double y = tag.func_74764_b("PosY") ? tag.func_74769_h("PosY") : this.posY;
        double z = tag.func_74764_b("PosZ") ? tag.func_74769_h("PosZ") : this.posZ;
        this.func_70107_b(x, y, z);
        this.field_70169_q = this.field_70142_S = x;
        this.field_70167_r = this.field_70137_T = y;
        this.field_70166_s = this.field_70136_U = z;
        if (tag.func_74764_b("MotionX")) {
            this.func_213293_j(tag.func_74769_h("MotionX"), tag.func_74769_h("MotionY"), tag.func_74769_h("MotionZ"));
        }
        if (tag.func_74764_b("Yaw")) {
            this.field_70177_z = this.field_70126_B = (float) tag.func_74769_h("Yaw");
            this.field_70125_A = this.field_70127_C = (float) tag.func_74769_h("Pitch");
        }
        this.field_70143_R = (float) tag.func_74769_h("FallDistance");
        this.field_70122_E = tag.func_74767_n("OnGround");
        this.noGravity = tag.func_74767_n("NoGravity");
        if (tag.func_74764_b("UUID")) {
            this.uniqueId = tag.func_186857_a("UUID");
        }
        if (tag.func_74764_b("ForgeCaps")) {
            CompoundNBT caps = tag.func_74775_l("ForgeCaps");
            for (Map.Entry<ResourceLocation, ICapabilityProvider> entry : this.capabilities.entrySet()) {
                String key = entry.getKey().toString();
                if (entry.getValue() instanceof INBTSerializable && caps.func_74764_b(key)) {
                    ((INBTSerializable<INBT>) entry.getValue()).deserializeNBT(caps.func_74781_a(key));
                }
            }
        }
    }

    private static double lerp(float delta, double start, double end) {
        return start + delta * (end - start);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + this.func_200200_C_().getString() + "/" + this.entityId
                + ", x=" + this.posX + ", y=" + this.posY + ", z=" + this.posZ + "]";
    }
}
