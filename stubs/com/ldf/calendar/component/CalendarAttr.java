// Stand-in for the ldf calendar (com.ldf.calendar): calendar settings (only month view; first day of week).
package com.ldf.calendar.component;

public final class CalendarAttr {
    private CalendarAttr() {
    }

    public enum CalendarType { WEEK, MONTH }

    public enum WeekArrayType { Sunday, Monday }
}
