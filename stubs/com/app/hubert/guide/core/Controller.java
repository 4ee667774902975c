// Stand-in for NewbieGuide (com.app.hubert.guide): shows a guide's pages over the activity's content,
// one after the other, while the label has been shown fewer than its show count times (counted in the
// SharedPreferences "NewbieGuide"). A page dims the screen except its highlighted views, shows its
// layout, and moves on when one of its ids (or, if everywhere cancelable, any point) is tapped.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

public class Controller {
    private final Builder builder;
    private final ViewGroup parent;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        this.parent = builder.activity.findViewById(android.R.id.content);
    }

    void show() {
        SharedPreferences sp = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int shown = sp.getInt(builder.label, 0);
        // This stub returns quietly when no page was added and shows page 0 at once; NewbieGuide
        // itself throws when there is no page and posts the showing to the parent view.
        if (shown >= builder.showCounts || builder.pages.isEmpty() || parent == null) return;
        sp.edit().putInt(builder.label, shown + 1).apply();
        showPage(0);
    }

    public void showPage(int position) {
        if (position < 0 || position >= builder.pages.size()) return;
        removeCurrent();
        index = position;
        GuidePage page = builder.pages.get(position);
        current = new GuideLayout(builder.activity, page);
        parent.addView(current, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) current.startAnimation(page.enterAnimation);
        if (page.onLayoutInflatedListener != null && current.content != null) {
            page.onLayoutInflatedListener.onLayoutInflated(current.content, this);
        }
    }

    private void next() {
        if (index + 1 < builder.pages.size()) showPage(index + 1);
        else remove();
    }

    public void remove() {
        removeCurrent();
        index = -1;
    }

    private void removeCurrent() {
        if (current == null) return;
        Animation exit = builder.pages.get(index).exitAnimation;
        // A view removed while animating is still drawn by its parent until the animation ends.
        if (exit != null) current.startAnimation(exit);
        parent.removeView(current);
        current = null;
    }

    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        final View content;

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
            OnClickListener next = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            };
            if (page.everywhereCancelable) setOnClickListener(next);
            content = page.layoutRes == 0 ? null : LayoutInflater.from(context).inflate(page.layoutRes, this, false);
            if (content != null) {
                addView(content);
                for (int id : page.clickToDismissIds) {
                    View v = content.findViewById(id);
                    if (v != null) v.setOnClickListener(next);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB2000000);
            int[] me = new int[2], it = new int[2];
            getLocationInWindow(me);
            for (HighLight h : page.highLights) {
                if (h.view == null) continue;
                h.view.getLocationInWindow(it);
                RectF r = new RectF(it[0] - me[0], it[1] - me[1],
                        it[0] - me[0] + h.view.getWidth(), it[1] - me[1] + h.view.getHeight());
                switch (h.shape) {
                    case CIRCLE:
                        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                        break;
                    case OVAL:
                        canvas.drawOval(r, clear);
                        break;
                    case ROUND_RECTANGLE:
                        canvas.drawRoundRect(r, h.round, h.round, clear);
                        break;
                    default:
                        canvas.drawRect(r, clear);
                }
            }
        }
    }
}
