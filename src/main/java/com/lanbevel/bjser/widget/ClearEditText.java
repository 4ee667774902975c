/*
 * Draws the clear icon straight onto the canvas rather than through a compound drawable. Its size
 * is fixed once as 18dp and added to the right padding, so onDraw and onTouchEvent both find the
 * icon from getWidth() minus getPaddingRight().
 */
package com.lanbevel.bjser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a round "×" at its right end while it has focus and text; tapping it clears
 * the text. The icon is drawn in extra right padding.
 */
public class ClearEditText extends EditText {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = (int) (18 * getResources().getDisplayMetrics().density);
        // The extra padding keeps text from running under the icon; at density 2 it adds 36 px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + size, getPaddingBottom());
    }

    private boolean showClear() {
        return isFocused() && length() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showClear()) return;
        float r = size / 2f;
        // Scroll offsets are added because the canvas is translated by the text's scroll, which
        // keeps the icon fixed while long text scrolls.
        float cx = getScrollX() + getWidth() - getPaddingRight() + r;
        float cy = getScrollY() + getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r * 0.9f, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(r / 4);
        float d = r * 0.4f;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches anywhere in the right padding strip are consumed, including down and move, so
        // the up arrives here; the text is cleared only on up.
        if (showClear() && event.getX() > getWidth() - getPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
