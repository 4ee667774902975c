// Stand-in for the ldf calendar (com.ldf.calendar): draws one day cell of a month grid (see view.DayView).
package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.view.Day;

public interface IDayRenderer {
    /** Shows the day last given to drawDay. */
    void refreshContent();

    /** Draws [day] into a cell of width x height whose top left corner is the canvas origin. */
    void drawDay(Canvas canvas, Day day, int width, int height);

    /** A renderer of the same kind, for another month page. */
    IDayRenderer copy();
}
