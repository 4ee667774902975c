// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): a picker of one list of options;
// submit calls back with the picked index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Uses one wheel only: submit reports its index and 0 for the second and third options, which the
 * library takes from linked wheels.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private List<? extends T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context, "取消", "确定", 18, true);
        this.listener = listener;
        wheel = addWheel(null);
        wheel.setWrapSelectorWheel(false);
    }

    public void setPicker(List<? extends T> options) {
        items = options;
        int n = options == null ? 0 : options.size();
        String[] names = new String[Math.max(1, n)];
        names[0] = "";
        for (int i = 0; i < n; i++) names[i] = String.valueOf(options.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }

    @Override
    void onSubmit(View v) {
        if (items != null && !items.isEmpty()) listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
