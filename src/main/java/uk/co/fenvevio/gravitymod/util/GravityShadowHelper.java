/*
 * Draws an entity's round shadow on nearby block surfaces for any EnumGravityDirection.
 * renderShadow finds the entity's position and converts it with inverseAdjustVec. It then builds a
 * box around the feet, maps it back with adjustXYZValues and passes each block position inside to
 * renderBlockShadow. renderBlockShadow works out one flat quad in the converted frame as offsets
 * from the feet, and shadowVertex converts each corner back, so a single quad routine serves every
 * gravity direction. Only a constant is kept between calls.
 */
package uk.co.fenvevio.gravitymod.util;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.block.BlockRenderType;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.Entity;
import net.minecraft.entity.MobEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IWorldReader;

import uk.co.fenvevio.gravitymod.api.EnumGravityDirection;

public final class GravityShadowHelper {

    private static final int FULL_BRIGHT = 0xF000F0;

    private GravityShadowHelper() {
    }

    public static void renderShadow(MatrixStack matrixStack,
                                    IVertexBuilder buffer,
                                    Entity entity,
                                    EnumGravityDirection gravity,
                                    float shadowAlpha,
                                    float partialTick,
                                    IWorldReader world,
                                    float shadowSize) {
        // Mobs for which func_70631_g_ returns true get half the radius, so a shadowSize of 0.5
        // becomes 0.25; other entities use shadowSize unchanged.
        float radius = shadowSize;
        if (entity instanceof MobEntity) {
            MobEntity mob = (MobEntity)entity;
            if (mob.func_70631_g_()) {
                radius = shadowSize * 0.5F;
            }
        }

        // The position for this partialTick comes from the entity's field_70142_S/T/U values and
        // current coordinates. It is converted with inverseAdjustVec so that the box can be built
        // along plain x, y and z.
        double entityX = MathHelper.func_219803_d(partialTick, entity.field_70142_S, entity.func_226277_ct_());
        double entityY = MathHelper.func_219803_d(partialTick, entity.field_70137_T, entity.func_226278_cu_());
        double entityZ = MathHelper.func_219803_d(partialTick, entity.field_70136_U, entity.func_226281_cx_());
        Vector3d entityFeet = gravity.inverseAdjustVec(new Vector3d(entityX, entityY, entityZ));
        // In the converted frame the box spans radius either side of the feet on x and z, and on y
        // from radius below the feet up to the feet. With radius 0.5 and feet at (10.3, 64.0,
        // -2.2) that is (9.8, 63.5, -2.7) to (10.8, 64.0, -1.7), before both corners are mapped
        // back.
        double[] minPositionRef = gravity.adjustXYZValues(entityFeet.field_72450_a - radius, entityFeet.field_72448_b - radius, entityFeet.field_72449_c - radius);
        double[] maxPositionRef = gravity.adjustXYZValues(entityFeet.field_72450_a + radius, entityFeet.field_72448_b, entityFeet.field_72449_c + radius);
        // Min and max are taken per axis because, after mapping back, either corner may hold the
        // smaller value on an axis, and the block range needs ordered bounds.
        BlockPos minPosition = new BlockPos(MathHelper.func_76128_c(Math.min(minPositionRef[0], maxPositionRef[0])),
                MathHelper.func_76128_c(Math.min(minPositionRef[1], maxPositionRef[1])),
                MathHelper.func_76128_c(Math.min(minPositionRef[2], maxPositionRef[2])));
        BlockPos maxPosition = new BlockPos(MathHelper.func_76128_c(Math.max(minPositionRef[0], maxPositionRef[0])),
                MathHelper.func_76128_c(Math.max(minPositionRef[1], maxPositionRef[1])),
                MathHelper.func_76128_c(Math.max(minPositionRef[2], maxPositionRef[2])));

        double[] normalVector = gravity.adjustXYZValues(0d, 1d, 0d);
        Direction vanillaGravityEquiv = gravity.getFacingEquivalent();
        MatrixStack.Entry peek = matrixStack.func_227866_c_();
        for (BlockPos pos : BlockPos.func_218278_a(minPosition, maxPosition)) {
            renderBlockShadow(peek, buffer, world, pos, gravity, vanillaGravityEquiv, normalVector, entityFeet, radius, shadowAlpha);
        }
    }

    private static void renderBlockShadow(MatrixStack.Entry matrixStackEntry,
                                          IVertexBuilder buffer,
                                          IWorldReader world,
                                          BlockPos originPosition,
                                          EnumGravityDirection gravityDirection,
                                          Direction gravityDirectionEquivalent,
                                          double[] normalVector,
                                          Vector3d entityFeet,
                                          float radius,
                                          float shadowAlpha) {

        // The block tested is the neighbour of the scanned position along
        // gravityDirectionEquivalent. Nothing is drawn if its render type is INVISIBLE, if
        // func_201696_r at the scanned cell is 3 or less, if func_235785_r_ fails or if its shape
        // is empty.
        BlockPos blockPos = originPosition.func_177972_a(gravityDirectionEquivalent);
        BlockState blockState = world.func_180495_p(blockPos);
        if (blockState.func_185901_i() != BlockRenderType.INVISIBLE && world.func_201696_r(originPosition) > 3) {
            if (blockState.func_235785_r_(world, blockPos)) {
                VoxelShape voxelShape = blockState.func_196954_c(world, blockPos);
                if (!voxelShape.func_197766_b()) {
                    AxisAlignedBB boundingBox = voxelShape.func_197752_a().func_186670_a(blockPos);
                    Vector3d surfaceMinPos = gravityDirection.inverseAdjustVec(new Vector3d(boundingBox.field_72340_a, boundingBox.field_72338_b, boundingBox.field_72339_c));
                    Vector3d surfaceMaxPos = gravityDirection.inverseAdjustVec(new Vector3d(boundingBox.field_72336_d, boundingBox.field_72337_e, boundingBox.field_72334_f));
                    // The larger converted y of the two corners is used as the surface height,
                    // whichever corner it comes from.
                    double surfaceLevel = Math.max(surfaceMinPos.field_72448_b, surfaceMaxPos.field_72448_b);

                    // Opacity drops by half a unit per block the feet sit above the surface and is
                    // scaled by func_205052_D at the scanned cell. With shadowAlpha 1, feet 0.5
                    // above the surface and a factor of 1, it is (1 - 0.25) * 0.5 = 0.375. Beyond
                    // 2 blocks it turns negative and nothing is drawn.
                    float opacity = (float)((shadowAlpha - (entityFeet.field_72448_b - surfaceLevel) / 2.0D) * 0.5D * world.func_205052_D(originPosition));
                    if (!(opacity < 0.0F)) {
                        if (opacity > 1.0F) {
                            opacity = 1.0F;
                        }

                        float xMin = (float)(Math.min(surfaceMinPos.field_72450_a, surfaceMaxPos.field_72450_a) - entityFeet.field_72450_a);
                        float xMax = (float)(Math.max(surfaceMinPos.field_72450_a, surfaceMaxPos.field_72450_a) - entityFeet.field_72450_a);
                        float yPos = (float)(surfaceLevel - entityFeet.field_72448_b);
                        float zMin = (float)(Math.min(surfaceMinPos.field_72449_c, surfaceMaxPos.field_72449_c) - entityFeet.field_72449_c);
                        float zMax = (float)(Math.max(surfaceMinPos.field_72449_c, surfaceMaxPos.field_72449_c) - entityFeet.field_72449_c);

                        // Offsets from -radius to +radius map onto texture coordinates 1 to 0,
                        // which centres the texture on the feet. With radius 0.5, an xMin of -0.5
                        // gives a minU of 1 and an xMax of 0.5 gives a maxU of 0.
                        float minU = -xMin / 2.0F / radius + 0.5F;
                        float maxU = -xMax / 2.0F / radius + 0.5F;
                        float minV = -zMin / 2.0F / radius + 0.5F;
                        float maxV = -zMax / 2.0F / radius + 0.5F;
                        shadowVertex(matrixStackEntry, buffer, gravityDirection, normalVector, opacity, xMin, yPos, zMin, minU, minV);
                        shadowVertex(matrixStackEntry, buffer, gravityDirection, normalVector, opacity, xMin, yPos, zMax, minU, maxV);
                        shadowVertex(matrixStackEntry, buffer, gravityDirection, normalVector, opacity, xMax, yPos, zMax, maxU, maxV);
                        shadowVertex(matrixStackEntry, buffer, gravityDirection, normalVector, opacity, xMax, yPos, zMin, maxU, minV);
                    }
                }

            }
        }
    }

    private static void shadowVertex(MatrixStack.Entry matrixStackEntry,
                                     IVertexBuilder buffer,
                                     EnumGravityDirection gravityDirection,
                                     double[] gravityAdjustedDirection,
                                     float alpha,
                                     float xx,
                                     float yy,
                                     float zz,
                                     float u,
                                     float v) {
        // Each offset is mapped back with adjustXYZValues and stays relative to the entity, so the
        // matrix entry must already place it. Colour, alpha, light and normal are the same at all
        // four corners.
        double[] pos = gravityDirection.adjustXYZValues(xx, yy, zz);
        buffer.func_227888_a_(matrixStackEntry.func_227870_a_(), (float)pos[0], (float)pos[1], (float)pos[2])
            .func_227885_a_(1.0F, 1.0F, 1.0F, alpha)
            .func_225583_a_(u, v)
            .func_227891_b_(OverlayTexture.field_229196_a_)
            .func_227886_a_(FULL_BRIGHT)
            .func_227887_a_(matrixStackEntry.func_227872_b_(), (float)gravityAdjustedDirection[0], (float)gravityAdjustedDirection[1], (float)gravityAdjustedDirection[2])
            .func_181675_d();
    }
}
