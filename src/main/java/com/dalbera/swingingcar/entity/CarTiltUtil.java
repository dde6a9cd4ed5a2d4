/*
 * Turns a car's tilt progress into X, Y and Z rotation angles for rendering, choosing a forward
 * pose or a backward pose and scaling it by a smoothstep curve. The progress sign is flipped once
 * for every car and again for cars facing along the X axis. As a result, the same stored progress
 * selects opposite poses on the two axes.
 */
package com.dalbera.swingingcar.entity;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

public final class CarTiltUtil {
    private static final float FORWARD_X_DEG = 17.51565f;
    private static final float FORWARD_Y_DEG = -2.38422f;
    private static final float FORWARD_Z_DEG = -0.75220f;
    private static final float BACK_X_DEG = -24.98435f;
    private static final float BACK_Y_DEG = -2.38422f;
    private static final float BACK_Z_DEG = -0.75220f;

    private CarTiltUtil() {
    }

    public static TiltRotation getRotation(CarEntity entity, float partialTick) {
        float signedProgress = -entity.getTiltProgress(partialTick);
        Direction facingDir = entity.getFacing();
        if (facingDir.getAxis() == Direction.Axis.X) {
            signedProgress = -signedProgress;
        }

        float progress = Math.abs(signedProgress);
        // Near-zero progress returns the shared ZERO record instead of allocating a new one.
        if (progress <= 0.0001f) {
            return TiltRotation.ZERO;
        }

        // Progress above 1 is clamped, giving the full pose. At 0.25, eased is 0.15625, so the
        // forward X angle is about 2.74°.
        float eased = smoothstep(progress);
        if (signedProgress > 0.0f) {
            return new TiltRotation(
                    FORWARD_X_DEG * eased,
                    FORWARD_Y_DEG * eased,
                    FORWARD_Z_DEG * eased
            );
        }

        return new TiltRotation(
                BACK_X_DEG * eased,
                BACK_Y_DEG * eased,
                BACK_Z_DEG * eased
        );
    }

    private static float smoothstep(float value) {
        float t = Mth.clamp(value, 0.0f, 1.0f);
        // For t = 0.5 this gives 0.25 × 2 = 0.5; the curve starts and ends with zero slope.
        return t * t * (3.0f - 2.0f * t);
    }

    public record TiltRotation(float xDeg, float yDeg, float zDeg) {
        public static final TiltRotation ZERO = new TiltRotation(0.0f, 0.0f, 0.0f);
    }
}
