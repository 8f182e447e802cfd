// Stand-in for Minecraft's net.minecraft.client.renderer.ActiveRenderInfo: only what GravityMod calls.
package net.minecraft.client.renderer;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IBlockReader;

/**
 * The camera: the entity it follows, its position at that entity's eyes, its yaw and pitch and the
 * matching rotation. The stand-in neither smooths the eye height nor pulls a third-person camera
 * back (no collision).
 */
public class ActiveRenderInfo {
    private IBlockReader world;
    private Entity renderViewEntity;
    private Vector3d position = Vector3d.field_186680_a;
    private float yaw;
    private float pitch;
    private final Quaternion rotation = new Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
    private boolean thirdPerson;
    /** eye height */
    private float field_216801_m;
    /** eye height of the previous tick */
    private float field_216802_n;

    /** setup: follows the entity, looking where it looks, from its eyes. */
    public void func_216772_a(IBlockReader world, Entity entity, boolean thirdPerson, boolean thirdPersonReverse, float partialTicks) {
        this.world = world;
        this.renderViewEntity = entity;
        this.thirdPerson = thirdPerson;
        this.field_216802_n = this.field_216801_m;
        this.field_216801_m = entity.func_70047_e();
        this.func_216776_a(MathHelper.func_219799_g(partialTicks, entity.field_70126_B, entity.field_70177_z),
            MathHelper.func_219799_g(partialTicks, entity.field_70127_C, entity.field_70125_A));
        this.func_216775_b(MathHelper.func_219803_d(partialTicks, entity.field_70169_q, entity.func_226277_ct_()),
            MathHelper.func_219803_d(partialTicks, entity.field_70167_r, entity.func_226278_cu_())
                + MathHelper.func_219799_g(partialTicks, this.field_216802_n, this.field_216801_m),
            MathHelper.func_219803_d(partialTicks, entity.field_70166_s, entity.func_226281_cx_()));
    }

    /** setRotation: yaw about the vertical axis, then pitch about the sideways axis. */
    protected void func_216776_a(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.rotation.func_227066_a_(0.0F, 0.0F, 0.0F, 1.0F);
        this.rotation.func_195890_a(Vector3f.field_229181_d_.func_229187_a_(-yaw));
        this.rotation.func_195890_a(Vector3f.field_229179_b_.func_229187_a_(pitch));
    }

    /** setPosition */
    protected void func_216775_b(double x, double y, double z) {
        this.position = new Vector3d(x, y, z);
    }

    /** getProjectedView: the camera position. */
    public Vector3d func_216785_c() {
        return this.position;
    }

    /** isThirdPerson */
    public boolean func_216770_i() {
        return this.thirdPerson;
    }

    /** getYaw */
    public float func_216778_f() {
        return this.yaw;
    }

    /** getRotation */
    public Quaternion func_227995_f_() {
        return this.rotation;
    }

    /** getRenderViewEntity */
    public Entity func_216773_g() {
        return this.renderViewEntity;
    }
}
