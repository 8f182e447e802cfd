// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: only what GravityMod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.LightType;

/** Draws one kind of entity; the stand-in draws nothing. */
public abstract class EntityRenderer<T extends Entity> {
    /** renderManager */
    protected final EntityRendererManager field_76990_c;

    protected EntityRenderer(EntityRendererManager renderManager) {
        this.field_76990_c = renderManager;
    }

    /** getRenderOffset: where the model sits relative to the entity's position; none by default. */
    public Vector3d func_225627_b_(T entity, float partialTicks) {
        return Vector3d.field_186680_a;
    }

    /** getBlockLight: the world's block light at the position. */
    protected int func_225624_a_(T entity, BlockPos pos) {
        return entity.field_70170_p.func_226658_a_(LightType.BLOCK, pos);
    }
}
