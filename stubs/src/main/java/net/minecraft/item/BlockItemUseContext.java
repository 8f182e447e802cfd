// Stand-in for Minecraft's net.minecraft.item.BlockItemUseContext: only what GravityMod calls.
package net.minecraft.item;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** Placing a block item against a clicked face. */
public class BlockItemUseContext {
    private final World world;
    private final PlayerEntity player;
    private final BlockRayTraceResult hit;
    private final boolean replaceClicked;

    public BlockItemUseContext(World world, PlayerEntity player, Hand hand, ItemStack stack, BlockRayTraceResult hit) {
        this.world = world;
        this.player = player;
        this.hit = hit;
        this.replaceClicked = world.func_180495_p(hit.func_216350_a()).func_196958_f();
    }

    /** getPlayer. */
    public PlayerEntity func_195999_j() {
        return this.player;
    }

    /** getFace: the clicked face. */
    public Direction func_196000_l() {
        return this.hit.func_216354_b();
    }

    /** getPos: where the block goes, the clicked block when it is replaceable (air), else beside it. */
    public BlockPos func_195995_a() {
        return this.replaceClicked ? this.hit.func_216350_a() : this.hit.func_216350_a().func_177972_a(this.hit.func_216354_b());
    }

    /** getHitVec. */
    public Vector3d func_221532_j() {
        return this.hit.func_216347_e();
    }
}
