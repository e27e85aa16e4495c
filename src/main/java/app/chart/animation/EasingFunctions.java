/*
 * Supplies TimeInterpolator curves for ChartAnimator. LINEAR returns its input unchanged.
 * EASE_OUT_BOUNCE is built from four parabolic arcs that reach 1 at the end, and EASE_IN_BOUNCE is
 * that curve mirrored.
 */
package app.chart.animation;

import android.animation.TimeInterpolator;

public class EasingFunctions {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction LINEAR = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    public static final EasingFunction EASE_IN_BOUNCE = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            // Reflects the out-bounce in both time and value, so input 0 gives 1 - out(1) = 0 and
            // input 1 gives 1 - out(0) = 1.
            return 1 - EASE_OUT_BOUNCE.getInterpolation(1 - input);
        }
    };

    public static final EasingFunction EASE_OUT_BOUNCE = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float s = 7.5625f;
            if (input < 0.36363637f) {
                return s * input * input;
            } else if (input < 0.72727275f) {
                // The compound assignment moves input to the arc's centre before squaring. At
                // input 0.36363637 this gives 7.5625 * 0.0331 + 0.75 ≈ 1, which meets the end of
                // the first arc.
                return s * (input -= 0.54545456f) * input + 0.75f;
            } else if (input < 0.90909094f) {
                return s * (input -= 0.8181818f) * input + 0.9375f;
            } else {
                return s * (input -= 0.95454544f) * input + 0.984375f;
            }
        }
    };
}
