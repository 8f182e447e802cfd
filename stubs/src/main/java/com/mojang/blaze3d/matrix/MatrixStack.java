// Stand-in for Minecraft's com.mojang.blaze3d.matrix.MatrixStack: only what GravityMod calls.
package com.mojang.blaze3d.matrix;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Quaternion;

/** A stack of pose (position) and normal matrices; translate, scale and rotate act on the top entry. */
public class MatrixStack {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public MatrixStack() {
        Matrix4f pose = new Matrix4f();
        pose.func_226591_a_();
        Matrix3f normal = new Matrix3f();
        normal.func_226119_c_();
        this.stack.addLast(new Entry(pose, normal));
    }

    /** translate */
    public void func_227861_a_(double x, double y, double z) {
        this.stack.getLast().matrix.func_226595_a_(Matrix4f.func_226599_b_((float) x, (float) y, (float) z));
    }

    /** scale; the normal matrix gets the inverse scale, normalised so that normals keep their length. */
    public void func_227862_a_(float x, float y, float z) {
        Entry last = this.stack.getLast();
        last.matrix.func_226595_a_(Matrix4f.func_226593_a_(x, y, z));
        if (x == y && y == z) {
            if (x < 0.0F) {
                last.normal.func_226118_b_(Matrix3f.func_226117_a_(-1.0F, -1.0F, -1.0F));
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        float norm = (float) (1.0D / Math.cbrt(ix * iy * iz));
        last.normal.func_226118_b_(Matrix3f.func_226117_a_(norm * ix, norm * iy, norm * iz));
    }

    /** rotate (mulPose) */
    public void func_227863_a_(Quaternion rotation) {
        Entry last = this.stack.getLast();
        last.matrix.func_226595_a_(new Matrix4f(rotation));
        last.normal.func_226115_a_(rotation);
    }

    /** push */
    public void func_227860_a_() {
        Entry last = this.stack.getLast();
        this.stack.addLast(new Entry(new Matrix4f(last.matrix), new Matrix3f(last.normal)));
    }

    /** pop */
    public void func_227865_b_() {
        this.stack.removeLast();
    }

    /** getLast */
    public Entry func_227866_c_() {
        return this.stack.getLast();
    }

    /** One level of the stack: the pose matrix and the normal matrix. */
    public static final class Entry {
        private final Matrix4f matrix;
        private final Matrix3f normal;

        Entry(Matrix4f matrix, Matrix3f normal) {
            this.matrix = matrix;
            this.normal = normal;
        }

        /** getMatrix */
        public Matrix4f func_227870_a_() {
            return this.matrix;
        }

        /** getNormal */
        public Matrix3f func_227872_b_() {
            return this.normal;
        }
    }
}
