// Stand-in for AndroidPicker's DatimeWheelLayout: a row of plain NumberPickers (year, month, day, hour,
// minute), each followed by its label, kept inside the range; every change reports the selection.
// Only mode 0 is used (year-month-day, 24-hour hour:minute); the second is always 0.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatimeWheelLayout extends LinearLayout {
    private static final int[] LOW = {0, 1, 1, 0, 0}, HIGH = {0, 12, 31, 23, 59};
    private final NumberPicker[] wheels = new NumberPicker[5];
    private final TextView[] labels = new TextView[5];
    private int[] min = values(DatimeEntity.now()), max = values(DatimeEntity.yearOnFuture(10));
    private final int[] value = min.clone();
    private OnDatimeSelectedListener listener;

    public DatimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener((picker, old, now) -> {
                value[index] = now;
                update();
                if (listener != null) listener.onDatimeSelected(value[0], value[1], value[2], value[3], value[4], 0);
            });
            labels[i] = new TextView(context);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(labels[i]);
        }
        update();
    }

    /**
     * The mode is ignored, so year, month and day always show. In AndroidPicker, the other date
     * modes hide some of these wheels.
     */
    public void setDateMode(int mode) {
    }

    /**
     * The mode is ignored, so hours always run 0-23 with no second wheel. AndroidPicker's other
     * time modes add seconds or switch to a 12-hour clock.
     */
    public void setTimeMode(int mode) {
    }

    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        labels[0].setText(year);
        labels[1].setText(month);
        labels[2].setText(day);
    }

    /**
     * The second label is dropped because there is no second wheel here.
     */
    public void setTimeLabel(CharSequence hour, CharSequence minute, CharSequence second) {
        labels[3].setText(hour);
        labels[4].setText(minute);
    }

    public void setRange(DatimeEntity start, DatimeEntity end) {
        min = values(start);
        max = values(end);
        update();
    }

    public void setDefaultValue(DatimeEntity entity) {
        System.arraycopy(values(entity), 0, value, 0, 5);
        update();
    }

    public void setOnDatimeSelectedListener(OnDatimeSelectedListener listener) {
        this.listener = listener;
    }

    /** Clamps each field into what the range allows given the fields before it, and shows it. */
    private void update() {
        boolean atMin = true, atMax = true;
        for (int i = 0; i < 5; i++) {
            int high = i == 2 ? new GregorianCalendar(value[0], value[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH) : HIGH[i];
            int lo = atMin ? min[i] : LOW[i], hi = atMax ? max[i] : high;
            value[i] = Math.max(lo, Math.min(hi, value[i]));
            wheels[i].setMinValue(0); // keeps min <= max while the bounds move
            wheels[i].setMaxValue(hi);
            wheels[i].setMinValue(lo);
            wheels[i].setValue(value[i]);
            atMin &= value[i] == min[i];
            atMax &= value[i] == max[i];
        }
    }

    private static int[] values(DatimeEntity e) {
        return new int[]{e.getDate().getYear(), e.getDate().getMonth(), e.getDate().getDay(),
                e.getTime().getHour(), e.getTime().getMinute()};
    }
}
