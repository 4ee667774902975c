// Stand-in for the ldf calendar (com.ldf.calendar): told of a tapped day; a day of the month before or
// after also asks to turn the pager by that offset (first).
package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
