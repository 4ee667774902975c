/*
 * Draws a fixed-size round skip button whose white ring shrinks while a ValueAnimator drives
 * progress from 0 to 1 over three seconds. startCountDown replaces any running animator, each
 * animation frame stores the new progress and redraws, and onDraw turns that progress into the
 * arc's sweep. A cancel flag kept inside each animator's listener stops stopCountDdwn and
 * detaching from firing the finish callback.
 */
package com.lanbevel.bjser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "跳过" (skip) button with a ring that empties over the countdown; the listener hears when
 * it runs out, not when it is stopped.
 */
public class CircleCountDownView extends View {
    /**
     * Countdown length in milliseconds; the ring takes this long to empty fully.
     */
    private static final long DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 0 at the start of a countdown, 1 at its end; written only by the update listener and read by
     * onDraw.
     */
    private float progress;
    private ValueAnimator animator;
    private OnCountDownListener listener;

    public interface OnCountDownListener {
        void countDownFinished();
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Cancelling the old animator first keeps two animators from writing progress at once; the
        // old one's flag then keeps its listener quiet.
        stopCountDdwn();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Needed because ValueAnimator still calls onAnimationEnd after onAnimationCancel, so
            // without this flag a stopped countdown would report itself finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.countDownFinished();
                }
            }
        });
        animator.start();
    }

    public void stopCountDdwn() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes a second stop call, or the one from onDetachedFromWindow,
            // do nothing.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDdwn();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 44dp in pixels, e.g. 132 px at density 3; an exact size from the layout overrides it and
        // an at-most limit caps it.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ring width is a sixteenth of the view width: 132 px gives 8.25 px.
        float stroke = getWidth() / 16f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        // The arc's box is inset by one stroke width from the disc, so with r 66 and stroke 8.25
        // the ring's centre line has radius 57.75 and stays inside the dark disc.
        rect.set(getWidth() / 2f - r + stroke, getHeight() / 2f - r + stroke, getWidth() / 2f + r - stroke, getHeight() / 2f + r - stroke);
        // Starts at 12 o'clock and sweeps clockwise what is left: progress 0.25 draws 270 degrees,
        // progress 1 draws nothing.
        canvas.drawArc(rect, -90, 360 * (1 - progress), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on the
        // disc.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
