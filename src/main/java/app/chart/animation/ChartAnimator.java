/*
 * Drives chart reveal animations by tweening two phase fields from 0 to 1 with ObjectAnimator, and
 * drawing code reads them through getPhaseX and getPhaseY to scale what it draws. The single
 * listener passed to the constructor is attached to only one animator per run, so the owner gets
 * one stream of update callbacks instead of two.
 */
package app.chart.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ChartAnimator {
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    private ObjectAnimator animateX(int duration, EasingFunctions.EasingFunction easing) {

        // ObjectAnimator resolves "phaseX" by name through reflection, so this string must match
        // the property's accessor name exactly.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        animatorX.setInterpolator(easing);
        animatorX.setDuration(duration);
        return animatorX;
    }

    private ObjectAnimator animateY(int duration, EasingFunctions.EasingFunction easing) {
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setInterpolator(easing);
        animatorY.setDuration(duration);
        return animatorY;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // LINEAR on both axes makes each phase advance in proportion to elapsed time.
        EasingFunctions.EasingFunction easing = EasingFunctions.LINEAR;
        animateXYWithEasing(durationMillisX, durationMillisY, easing, easing);
    }

    public void animateXYWithEasing(int durationMillisX, int durationMillisY,
            EasingFunctions.EasingFunction easingX, EasingFunctions.EasingFunction easingY) {

        ObjectAnimator xAnim = animateX(durationMillisX, easingX);
        ObjectAnimator yAnim = animateY(durationMillisY, easingY);

        // The longer animation carries the listener, so callbacks continue until both phases are
        // done, and ties go to Y. With 500 and 300 ms, X carries the listener and keeps reporting
        // after Y has reached 1.
        if (durationMillisX > durationMillisY) {
            xAnim.addUpdateListener(updateListener);
        } else {
            yAnim.addUpdateListener(updateListener);
        }

        // Both are started back to back, so the two phases run at the same time, not one after the
        // other.
        xAnim.start();
        yAnim.start();
    }

    public void animateYDefault(int durationMillisY) {
        animateYWithEasing(durationMillisY, EasingFunctions.LINEAR);
    }

    public void animateYWithEasing(int durationMillisY,
            EasingFunctions.EasingFunction easing) {

        ObjectAnimator yAnim = animateY(durationMillisY, easing);
        yAnim.addUpdateListener(updateListener);

        yAnim.start();
    }

    public float getPhaseY() {
        return phaseY;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }
}
