/*
 * Square image view that darkens itself while pressed. Each pressed-state change goes through
 * setPressed into updateView, which swaps a color-matrix filter on the view and on either its
 * image drawable or, when there is none, its background. The touchEffect flag, set through
 * setTouchEffect, turns that swap off.
 */
package com.lanbevel.bjser.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SidedImageView extends AppCompatImageView {

    /**
     * Color matrix that subtracts 20 from red, green and blue on the 0–255 scale and keeps alpha,
     * so a pixel (200, 100, 10) becomes (180, 80, 0) after clamping.
     */
    public static final float[] BG_PRESSED = {
            1, 0, 0, 0, -20,//R
            0, 1, 0, 0, -20,//G
            0, 0, 1, 0, -20,//B
            0, 0, 0, 1, 0};//A
    /**
     * Identity matrix, so applying it brings back the original colors.
     */
    public static final float[] BG_NOT_PRESSED = {
            1, 0, 0, 0, 0,//R
            0, 1, 0, 0, 0,//G
            0, 0, 1, 0, 0,//B
            0, 0, 0, 1, 0};//A
    private boolean touchEffect = true;

    public SidedImageView(Context context) {
        super(context);
    }

    public SidedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SidedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: height follows the width spec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The base class records the new pressed state first, and the filter is then matched to
        // that value.
        super.setPressed(pressed);
        updateView(pressed);
    }

    public void setTouchEffect(boolean touchEffect) {
        this.touchEffect = touchEffect;
    }

    private void updateView(final boolean pressed) {
        // With the effect off, whatever filters are already set are left as they are.
        if (!touchEffect) {
            return;
        }
        Drawable drawable = getDrawable();
        Drawable background = getBackground();
        if (pressed) {
            setDrawingCacheEnabled(true);
            setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
            if (drawable != null) {
                drawable.setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
            } else if (background != null) {
                background.setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
            }
        } else {
            setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
            if (drawable != null) {
                drawable.setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
            } else if (background != null) {
                background.setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
            }
        }
    }
}
