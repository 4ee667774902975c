// Stand-in for the ldf calendar (com.ldf.calendar): the adapter of a MonthPager. Three month pages
// (getPagers()) are reused: page position p uses getPagers().get(p % 3) and shows the month
// (p - anchor) months from the anchor date (today, or the date given to notifyDataChanged, which is
// shown on the current page). Keeps the selected day (today at first) and the day marks.
package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.Day;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {
    private final ArrayList<Calendar> pagers = new ArrayList<>();
    private final int[] positions = new int[3];
    private final OnSelectDateListener listener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private CalendarDate anchorDate = new CalendarDate(), selectedDate = anchorDate;
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX, currentPosition = anchorPosition;

    public CalendarViewAdapter(Context context, OnSelectDateListener listener, CalendarAttr.CalendarType type,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer renderer) {
        this.listener = listener;
        this.weekArrayType = weekArrayType;
        for (int i = 0; i < 3; i++) pagers.add(new Calendar(context, this, i == 0 ? renderer : renderer.copy()));
    }

    public ArrayList<Calendar> getPagers() {
        return pagers;
    }

    public void setMarkData(HashMap<String, String> data) {
        Utils.setMarkData(data);
        for (Calendar c : pagers) c.invalidate();
    }

    /** Shows [date]'s month on the current page (its neighbours follow) and selects [date]. */
    public void notifyDataChanged(CalendarDate date) {
        anchorDate = date;
        anchorPosition = currentPosition;
        selectedDate = date;
        for (int i = 0; i < 3; i++) pagers.get(i).showDate(dateAt(positions[i]));
    }

    public CalendarAttr.WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    /** Called by a month page for a tapped day. */
    public void onClickDay(Day day) {
        selectedDate = day.getDate();
        for (Calendar c : pagers) c.invalidate();
        if (day.getState() == State.PAST_MONTH) listener.onSelectOtherMonth(-1);
        if (day.getState() == State.NEXT_MONTH) listener.onSelectOtherMonth(1);
        listener.onSelectDate(day.getDate());
    }

    private CalendarDate dateAt(int position) {
        return anchorDate.modifyMonth(position - anchorPosition);
    }

    @Override
    public int getCount() {
        return 2 * MonthPager.CURRENT_DAY_INDEX;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar c = pagers.get(position % 3);
        positions[position % 3] = position;
        c.showDate(dateAt(position));
        if (c.getParent() != container) {
            if (c.getParent() != null) ((ViewGroup) c.getParent()).removeView(c);
            container.addView(c);
        }
        return c;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The three pages stay in the pager and are reused.
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
    }
}
