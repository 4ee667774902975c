// Stand-in for hedgehog's RatingBar (com.hedgehog.ratingbar): a row of five stars drawn in code,
// filled up to the rating (halves too). While a listener is set, or the view is android:clickable,
// tapping a star sets the rating to that star and calls the listener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The attrs go only to LinearLayout, so the library's XML settings for star count, size and images
 * have no effect here: there are always five 16dp stars drawn in code, and a tap always gives a
 * whole number.
 */
public class RatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STARS = 5;
    private OnRatingChangeListener listener;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STARS; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(new StarDrawable());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = size / 4;
            iv.setLayoutParams(lp);
            final int index = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null && !isClickable()) return;
                    setStar(index + 1);
                    if (listener != null) listener.onRatingChange(star);
                }
            });
            addView(iv);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float rating) {
        // Rounds to the nearest half and clamps to 0..5. For example, 3.3 gives 3.5: stars one to
        // three are full, the fourth is half filled and the fifth stays grey.
        star = Math.max(0, Math.min(STARS, Math.round(rating * 2) / 2f));
        for (int i = 0; i < STARS; i++) {
            StarDrawable d = (StarDrawable) ((ImageView) getChildAt(i)).getDrawable();
            d.fill = Math.max(0, Math.min(1, star - i));
            d.invalidateSelf();
        }
    }

    public float getStar() {
        return star;
    }

    /** A five-pointed star: grey, with its left [fill] share in orange. */
    static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float fill;

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f, cx = b.exactCenterX(), cy = b.exactCenterY();
            Path path = new Path();
            for (int i = 0; i < 10; i++) {
                double a = Math.PI / 5 * i - Math.PI / 2;
                float rr = i % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (rr * Math.cos(a)), y = cy + (float) (rr * Math.sin(a));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(path, paint);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(b.left, b.top, b.left + b.width() * fill, b.bottom);
                paint.setColor(0xFFFFA000);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
