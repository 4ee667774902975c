package com.lanbevel.bjser.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that layouts use for lists set inside scrolling screens.
 */
public class CustomRecycle extends RecyclerView {

    public CustomRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
