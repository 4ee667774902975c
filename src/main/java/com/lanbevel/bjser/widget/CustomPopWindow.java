/*
 * The builder writes its options into a private CustomPopWindow, and create() calls build once to
 * turn them into a PopupWindow. showAtLocation shows the popup and dims the activity, and the
 * dismiss listener set in build restores full opacity. create must come before showAtLocation,
 * since mPopupWindow stays null until then.
 */
package com.lanbevel.bjser.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through {@link PopupWindowBuilder}. With the background dark option, the
 * activity's window is dimmed while the popup shows and restored when it is dismissed.
 */
public class CustomPopWindow {
    private final Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    /**
     * Defaults: focusable and outside-touchable on, dimming off until enableBackgroundDark(true).
     */
    private boolean focusable = true, outsideTouchable = true, bgDark;
    private float bgDarkAlpha = 0.7f;
    /**
     * -1 leaves the PopupWindow's default animation in place.
     */
    private int animationStyle = -1;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // Dimming is applied after showing; setWindowAlpha does nothing unless dimming was enabled
        // and the context is an Activity.
        setWindowAlpha(bgDarkAlpha);
        return this;
    }

    public void dismiss() {
        // Null when create was never called, in which case there is nothing to dismiss.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void setWindowAlpha(float alpha) {
        // A context that is not an Activity has no window to dim here, so the popup shows without
        // darkening.
        if (bgDark && mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Alpha 0.7 makes the activity window 70 percent opaque behind the popup.
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    private void build() {
        // Sized to wrap its content view.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != -1) {
            mPopupWindow.setAnimationStyle(animationStyle);
        }
        mPopupWindow.setFocusable(focusable);
        mPopupWindow.setOutsideTouchable(outsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every way of closing, whether dismiss(), an outside tap or back, goes through this
        // listener and sets opacity back to 1.
        mPopupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public static class PopupWindowBuilder {
        /**
         * create returns this same instance, so a second create call rebuilds the PopupWindow on
         * it with the options set by then.
         */
        private final CustomPopWindow mPop;

        public PopupWindowBuilder(Context context) {
            mPop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mPop.mContentView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mPop.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mPop.outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mPop.bgDark = dark;
            return this;
        }

        /** Window opacity while the popup shows: 0 is fully dark, 1 unchanged. */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mPop.bgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int style) {
            mPop.animationStyle = style;
            return this;
        }

        public CustomPopWindow create() {
            // build reads the fields as set so far; setters called after create do not reach the
            // already built PopupWindow.
            mPop.build();
            return mPop;
        }
    }
}
