package uk.co.fenvevio.gravitymod.util;

import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Quaternion;
import net.portalmod.core.math.Mat4;

/**
 * Camera rotation helpers for Portal Mod under gravity.
 */
public final class PortalModCameraHelper {

    private PortalModCameraHelper() {
    }

    /**
     * Carries a view rotation into the viewer's gravity-relative frame, or returns it
     * unchanged when the viewer is missing or has no gravity rotation.
     */
    public static Mat4 inViewerFrame(Mat4 modelViewRotation, Entity viewerEntity, float partialTicks) {
        // When no gravity rotation applies, the same matrix instance is returned rather than a
        // copy.
        if (viewerEntity == null || GravityRenderHelper.isIdentity(viewerEntity, partialTicks)) {
            return modelViewRotation;
        }
        Quaternion toDown = GravityRenderHelper.getInverseRotation(viewerEntity, partialTicks);
        Quaternion toGravity = GravityRenderHelper.getRotation(viewerEntity, partialTicks);
        // This rotates into the down frame, applies the view rotation, then rotates back. Matrix
        // products don't commute, so the order matters.
        return new Mat4(toDown).mul(modelViewRotation).mul(new Mat4(toGravity));
    }

    /**
     * The inverse gravity rotation of the camera's entity, or {@code null} when there is no
     * camera entity or its gravity rotation is the identity.
     */
    public static Quaternion unroll(ActiveRenderInfo camera, float partialTicks) {
        Entity viewerEntity = camera == null ? null : camera.func_216773_g();
        if (viewerEntity == null || GravityRenderHelper.isIdentity(viewerEntity, partialTicks)) {
            // Callers get null rather than an identity quaternion and must check for it.
            return null;
        }
        return GravityRenderHelper.getInverseRotation(viewerEntity, partialTicks);
    }

}
