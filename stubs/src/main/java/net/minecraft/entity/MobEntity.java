// Stand-in for Minecraft's net.minecraft.entity.MobEntity: only what GravityMod calls.
package net.minecraft.entity;

import net.minecraft.entity.ai.controller.JumpController;
import net.minecraft.entity.ai.controller.LookController;
import net.minecraft.entity.ai.controller.MovementController;
import net.minecraft.pathfinding.GroundPathNavigator;
import net.minecraft.pathfinding.PathNavigator;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.world.World;

/** A mob: its controllers, navigator and path priorities, and the movement inputs they set. No AI runs. */
public abstract class MobEntity extends LivingEntity {
    protected LookController field_70749_g;
    protected MovementController field_70765_h;
    protected JumpController field_70767_i;
    protected PathNavigator field_70699_by;
    private float moveForward;
    private float moveStrafing;

    protected MobEntity(EntityType<? extends MobEntity> type, World world) {
        super(type, world);
        this.field_70749_g = new LookController(this);
        this.field_70765_h = new MovementController(this);
        this.field_70767_i = new JumpController(this);
        this.field_70699_by = new GroundPathNavigator(this, world);
    }

    public MovementController func_70605_aq() {
        return this.field_70765_h;
    }

    public JumpController func_70683_ar() {
        return this.field_70767_i;
    }

    /** The mob's malus for a node type: the type's own. */
    public float func_184643_a(PathNodeType type) {
        return type.func_186289_a();
    }

    /** How far the mob will drop on purpose. */
    public int func_82143_as() {
        return 3;
    }

    /** Whether the mob may cut a corner past a cell of this type: not past danger. */
    public boolean func_233660_b_(PathNodeType type) {
        return type != PathNodeType.DANGER_FIRE && type != PathNodeType.DANGER_CACTUS && type != PathNodeType.DANGER_OTHER;
    }

    public void func_191989_p(float forward) {
        this.moveForward = forward;
    }

    public void func_184646_p(float strafing) {
        this.moveStrafing = strafing;
    }
}
