// Stand-in for the ldf calendar (com.ldf.calendar): one month page, a grid of 6 weeks drawn cell by
// cell by the adapter's day renderer, starting with the month of getSeedDate(). A tap on a cell
// selects that day through the adapter.
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;

/**
 * Always shows six weeks of seven cells. dayAt backs up from the first of the seed month by its
 * lead days: with Monday first, a month that starts on a Wednesday leads by (4 - 2 + 7) % 7 = 2,
 * so row 0, column 0 is the Monday two days earlier. Unless the height is exact, it is six rows of
 * the renderer view's measured height, or of width / 7. A tap counts only if the finger moved less
 * than the touch slop both ways.
 */
public class Calendar extends View {
    private final CalendarViewAdapter adapter;
    private final IDayRenderer renderer;
    private final int slop;
    private CalendarDate seedDate = new CalendarDate();
    private float downX, downY;

    public Calendar(Context context, CalendarViewAdapter adapter, IDayRenderer renderer) {
        super(context);
        this.adapter = adapter;
        this.renderer = renderer;
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDate seed) {
        seedDate = seed;
        invalidate();
    }

    /** The day in [row], [col] of the grid. */
    public Day dayAt(int row, int col) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seedDate.getYear(), seedDate.getMonth() - 1, 1);
        int first = adapter.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday
                ? java.util.Calendar.MONDAY : java.util.Calendar.SUNDAY;
        int lead = (c.get(java.util.Calendar.DAY_OF_WEEK) - first + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, row * 7 + col - lead);
        CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
        int cmp = Integer.compare(date.getYear() * 12 + date.getMonth(), seedDate.getYear() * 12 + seedDate.getMonth());
        State state = cmp < 0 ? State.PAST_MONTH : cmp > 0 ? State.NEXT_MONTH
                : date.equals(adapter.getSelectedDate()) ? State.SELECT : State.CURRENT_MONTH;
        return new Day(state, date, row, col);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int cell = width / 7;
        if (renderer instanceof View) {
            View v = (View) renderer;
            v.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            if (v.getMeasuredHeight() > 0) cell = v.getMeasuredHeight();
        }
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : cell * 6;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() / 7, h = getHeight() / 6;
        if (w <= 0 || h <= 0) return;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                int save = canvas.save();
                canvas.translate(col * w, row * h);
                canvas.clipRect(0, 0, w, h);
                renderer.drawDay(canvas, dayAt(row, col), w, h);
                canvas.restoreToCount(save);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(e.getX() - downX) < slop && Math.abs(e.getY() - downY) < slop
                && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(6, (int) (e.getX() * 7 / getWidth()));
            int row = Math.min(5, (int) (e.getY() * 6 / getHeight()));
            performClick();
            adapter.onClickDay(dayAt(row, col));
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
