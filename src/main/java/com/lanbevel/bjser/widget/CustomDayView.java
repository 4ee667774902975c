/*
 * Renderer cell for the ldf calendar library: refreshContent paints the day currently set on the
 * inherited day field, and copy supplies further cells built from the same layout. Each refresh
 * first resets the text background and hides the dot, since the same cell is repainted for other
 * dates and states. Marks come from Utils.loadMarkData keyed by the date's string form, and each
 * value is parsed with fastjson into a CanendarMarkBean whose colour tints the dot.
 */
package com.lanbevel.bjser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanbevel.bjser.R;
import com.lanbevel.bjser.entity.taskcenter.CanendarMarkBean;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

/**
 * Day cell of the task-trace calendar: the day number (grey outside the month, red for today,
 * white on a round fill when selected) and a dot in the colour of the day's tracking mark.
 */
public class CustomDayView extends DayView {
    /**
     * Set once when the cell is constructed, not on each refresh, and compared against every
     * refreshed date.
     */
    private final CalendarDate today = new CalendarDate();
    private final TextView tvDate;
    private final View vMark;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvDate = (TextView) findViewById(R.id.tvDate);
        vMark = findViewById(R.id.vMark);
    }

    @Override
    public void refreshContent() {
        CalendarDate date = day.getDate();
        State state = day.getState();
        tvDate.setText(String.valueOf(date.getDay()));
        // Cleared so a cell that was selected before does not keep its round fill.
        tvDate.setBackground(null);
        if (state == State.SELECT) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFFF6A3D);
            tvDate.setBackground(circle);
            tvDate.setTextColor(Color.WHITE);
        } else if (state != State.CURRENT_MONTH) {
            tvDate.setTextColor(Color.LTGRAY);
        } else {
            tvDate.setTextColor(date.equals(today) ? Color.RED : Color.DKGRAY);
        }
        // Looked up by date.toString(); null means the day has no mark.
        String mark = Utils.loadMarkData().get(date.toString());
        // Hidden by default on every refresh; INVISIBLE rather than GONE keeps its space so day
        // numbers stay aligned.
        vMark.setVisibility(View.INVISIBLE);
        // Marks on days outside the current month are not shown unless the day is selected.
        if (mark != null && (state == State.CURRENT_MONTH || state == State.SELECT)) {
            int color = Color.RED;
            try {
                color = Color.parseColor(JSON.parseObject(mark, CanendarMarkBean.class).getColor());
            } catch (Exception ignored) {
                // No colour or an unreadable one: the dot stays red.
            }
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            vMark.setBackground(dot);
            vMark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IDayRenderer copy() {
        // Reuses the same constructor arguments, so each copy inflates its own date and mark
        // views.
        return new CustomDayView(context, layoutResource);
    }
}
