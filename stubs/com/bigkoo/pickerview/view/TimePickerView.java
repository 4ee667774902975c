// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): a date/time picker with a wheel for
// each field chosen by setType, kept inside the range; submit calls back with the picked Date
// (fields without a wheel keep the value of the starting date).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Each field flagged in the builder's type gets a NumberPicker whose changes go through update(),
 * which clamps month and day to the range and the month's length. Hour, minute and second always
 * span their full range whatever the range's ends, and only the year of the starting date is
 * clamped at once.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] cur = new int[6], start = new int[6], end = new int[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.cancelText, builder.submitText, builder.textSize, builder.outSideCancelable);
        b = builder;
        Calendar first = Calendar.getInstance();
        first.set(1900, 0, 1, 0, 0, 0);
        Calendar last = Calendar.getInstance();
        last.set(2100, 11, 31, 23, 59, 59);
        read(b.startDate != null ? b.startDate : first, start);
        read(b.endDate != null ? b.endDate : last, end);
        read(b.date != null ? b.date : Calendar.getInstance(), cur);
        cur[0] = Math.max(start[0], Math.min(end[0], cur[0]));
        for (int i = 0; i < 6; i++) {
            if (!b.type[i]) continue;
            final int field = i;
            wheels[i] = addWheel(b.centerLabel ? b.labels[i] : null);
            if (!b.centerLabel) {
                wheels[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + b.labels[field];
                    }
                });
            }
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    cur[field] = newVal;
                    update();
                }
            });
        }
        update();
    }

    private static void read(Calendar c, int[] into) {
        for (int i = 0; i < 6; i++) into[i] = c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    /** Narrows month and day to the range and the month's length, then shows the values. */
    private void update() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cur[0], cur[1] - 1, 1);
        int[] min = {start[0], 1, 1, 0, 0, 0};
        int[] max = {end[0], 12, c.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        if (cur[0] == start[0]) min[1] = start[1];
        if (cur[0] == end[0]) max[1] = end[1];
        cur[1] = Math.max(min[1], Math.min(max[1], cur[1]));
        if (cur[0] == start[0] && cur[1] == start[1]) min[2] = start[2];
        if (cur[0] == end[0] && cur[1] == end[1]) max[2] = Math.min(max[2], end[2]);
        cur[2] = Math.max(min[2], Math.min(max[2], cur[2]));
        for (int i = 0; i < 6; i++) {
            NumberPicker w = wheels[i];
            if (w == null) continue;
            w.setMinValue(min[i]);
            w.setMaxValue(max[i]);
            w.setValue(cur[i]);
            w.setWrapSelectorWheel(b.cyclic);
        }
    }

    @Override
    void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cur[0], cur[1] - 1, cur[2], cur[3], cur[4], cur[5]);
        b.listener.onTimeSelect(c.getTime(), v);
    }
}
