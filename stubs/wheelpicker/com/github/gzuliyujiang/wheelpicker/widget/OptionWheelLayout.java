// Stand-in for AndroidPicker's OptionWheelLayout: one plain NumberPicker over the data items (shown
// by toString); the default value selects the equal item; every change reports position and item.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class OptionWheelLayout extends LinearLayout {
    private final NumberPicker wheel;
    private final List<Object> data = new ArrayList<>();
    private Object defaultValue;
    private OnOptionSelectedListener listener;

    public OptionWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, old, now) -> {
            if (listener != null) listener.onOptionSelected(now, data.get(now));
        });
        addView(wheel);
    }

    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
        String[] shown = new String[Math.max(1, data.size())];
        shown[0] = "";
        // Items are shown with String.valueOf, so the text from an item's TextProvider is never
        // used. AndroidPicker shows that text.
        for (int i = 0; i < data.size(); i++) shown[i] = String.valueOf(data.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        select();
    }

    public void setDefaultValue(Object value) {
        defaultValue = value;
        select();
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    private void select() {
        int i = data.indexOf(defaultValue);
        if (i >= 0) wheel.setValue(i);
    }
}
