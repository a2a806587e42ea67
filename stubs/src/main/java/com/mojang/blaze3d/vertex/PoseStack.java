// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.vertex.PoseStack: only 2D translate and scale, which GuiGraphics
// applies to the positions it records.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0.0F, 0.0F, 1.0F, 1.0F});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void scale(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    // Screen position of a GUI point under the current pose.
    public int x(float x) {
        return Math.round(poses.peek()[0] + x * poses.peek()[2]);
    }

    public int y(float y) {
        return Math.round(poses.peek()[1] + y * poses.peek()[3]);
    }

    public float scaleX() {
        return poses.peek()[2];
    }

    public float scaleY() {
        return poses.peek()[3];
    }
}
