// Stand-in for the ldf calendar (com.ldf.calendar): the base of a day renderer made from a layout.
// The layout is inflated into this RelativeLayout; for each cell the field [day] is set,
// refreshContent() is called (subclasses show day.getDate() / day.getState() and the marks of
// com.ldf.calendar.Utils.loadMarkData() in their views), and the view is drawn at the cell's size.
// Subclasses implement copy() (e.g. return a new instance with the same context and layoutResource).
package com.ldf.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ldf.calendar.interf.IDayRenderer;

public abstract class DayView extends RelativeLayout implements IDayRenderer {
    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void drawDay(Canvas canvas, Day day, int width, int height) {
        this.day = day;
        refreshContent();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, width, height);
        draw(canvas);
    }
}
