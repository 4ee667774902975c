package com.lanbevel.bjser.widget.shimmer;

import android.animation.ValueAnimator;

/**
 * Sweeps the light band of a {@link ShimmerTextView} across its text, over and over, until
 * cancelled.
 */
public class Shimmer {
    private ValueAnimator animator;
    private ShimmerTextView target;

    public void start(final ShimmerTextView view) {
        if (view == null || isAnimating()) {
            return;
        }
        target = view;
        animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> view.setGradientX(view.getWidth() * (float) a.getAnimatedValue()));
        view.setShimmering(true);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setShimmering(false);
        }
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
