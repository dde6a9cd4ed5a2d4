// Stand-in for Mojang's PoseStack (host API), on JOML.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
    }

    public void pushPose() {
        poses.addLast(new Pose(new Matrix4f(last().pose)));
    }

    public void popPose() {
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    /**
     * Pose keeps only the position matrix, unlike Minecraft's Pose, which also holds a normal
     * matrix that scale and mulPose update.
     */
    public static final class Pose {
        private final Matrix4f pose;

        private Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** Translation, rotation as XYZ Euler angles in degrees, and scale. */
        @Override
        public String toString() {
            Vector3f at = pose.getTranslation(new Vector3f());
            Vector3f scale = pose.getScale(new Vector3f());
            Vector3f angles = pose.getNormalizedRotation(new Quaternionf()).getEulerAnglesXYZ(new Vector3f());
            return String.format("at (%.3f, %.3f, %.3f) rotated (%.1f, %.1f, %.1f) scaled (%.3f, %.3f, %.3f)",
                    at.x, at.y, at.z, Math.toDegrees(angles.x), Math.toDegrees(angles.y), Math.toDegrees(angles.z),
                    scale.x, scale.y, scale.z);
        }
    }
}
