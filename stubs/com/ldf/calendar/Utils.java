// Stand-in for the ldf calendar (com.ldf.calendar): the day marks given to CalendarViewAdapter.setMarkData,
// keyed by CalendarDate.toString(), for day renderers to read.
package com.ldf.calendar;

import java.util.HashMap;

public final class Utils {
    private static HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data != null ? data : new HashMap<String, String>();
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }
}
