/*
 * Draws up to six circles at fixed fractional spots. setRedEnvelopeNumber picks the first n spots
 * and, once, starts an endless animator whose phase moves each shown circle up and down. The same
 * cx and cy math drives both drawing and hit testing, so a tap matches where a circle is drawn at
 * that moment. Detaching cancels the animator, and the next setRedEnvelopeNumber starts a fresh
 * one.
 */
package com.lanbevel.bjser.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanbevel.bjser.interfaces.OnRecyclerViewItemClickListener;

/**
 * Floating red packets (at most six) that bob gently. Tapping one removes it, reports it to the
 * listener with its index, and ignores further taps until setEnable(true).
 */
public class WaterView extends View {
    /**
     * Each pair is a fraction of width and height: (.2, .3) on a 900 by 600 view centres at (180,
     * 180).
     */
    private static final float[][] SPOTS = {{.2f, .3f}, {.5f, .2f}, {.8f, .3f}, {.3f, .7f}, {.7f, .7f}, {.5f, .5f}};
    /**
     * Parallel to SPOTS; shown[i] true means spot i is drawn and can be tapped.
     */
    private final boolean[] shown = new boolean[SPOTS.length];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRecyclerViewItemClickListener listener;
    private boolean enable = true;
    private float phase;
    private ValueAnimator animator;

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedEnvelopeNumber(int number) {
        // Shows spots 0 to number minus 1: 3 fills spots 0, 1 and 2, any number above six shows
        // all six, and zero or less shows none.
        for (int i = 0; i < SPOTS.length; i++) shown[i] = i < number;
        // Only one animator is created; later calls just change which spots are shown.
        if (animator == null) {
            // One phase cycle of 0 to 2π takes three seconds and repeats.
            animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    public void setOnclickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private float radius() {
        // A ninth of the shorter side: 900 by 600 gives about 66.7 px.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    private float cx(int i) {
        return getWidth() * SPOTS[i][0];
    }

    private float cy(int i) {
        // Bobs by sin(phase + i) times 20 percent of the radius, about ±13.3 px at r 66.7; adding
        // i puts each spot at a different point of the wave.
        return getHeight() * SPOTS[i][1] + (float) Math.sin(phase + i) * radius() * 0.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r * 0.6f);
        for (int i = 0; i < SPOTS.length; i++) {
            if (!shown[i]) continue;
            paint.setColor(0xFFE53935);
            canvas.drawCircle(cx(i), cy(i), r, paint);
            paint.setColor(Color.YELLOW);
            canvas.drawText("红包", cx(i), cy(i) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets touches go to the views behind.
        if (!enable) return false;
        // Down and move events are consumed so that the up comes here.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        for (int i = 0; i < SPOTS.length; i++) {
            // Tested in index order at the current phase; where circles overlap, the lowest shown
            // index wins.
            if (shown[i] && Math.hypot(event.getX() - cx(i), event.getY() - cy(i)) <= radius()) {
                shown[i] = false;
                enable = false;
                invalidate();
                // The spot index is passed as the position, with this view first and null as the
                // second argument.
                if (listener != null) listener.onItemClick(this, null, i);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        // Nulled so a later setRedEnvelopeNumber builds and starts the animator again.
        animator = null;
        super.onDetachedFromWindow();
    }
}
