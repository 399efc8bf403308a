// Replaces Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), which no registry serves.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a date and time within a range, one wheel per shown field (year, month, day, hour, minute, second). Each
 * wheel only offers values that keep the whole date inside the range.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] mins = new int[6];
    private final int[] values = new int[6];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        start = pickerOptions.startDate != null ? pickerOptions.startDate : calendar(1900, 0, 1, 0, 0, 0);
        end = pickerOptions.endDate != null ? pickerOptions.endDate : calendar(2100, 11, 31, 23, 59, 59);
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            values[i] = date.get(FIELDS[i]);
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            wheels[i] = newWheel(row);
            final int index = i;
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    values[index] = mins[index] + newVal;
                    refresh();
                }
            });
        }
        refresh();
        initViews(row);
    }

    private static Calendar calendar(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d, h, min, s);
        return c;
    }

    // Field by field: while the fields before are those of the start (end), this one can go no lower (higher).
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min;
            int max;
            if (field == Calendar.DAY_OF_MONTH) {
                min = 1;
                max = calendar(values[0], values[1], 1, 0, 0, 0).getActualMaximum(Calendar.DAY_OF_MONTH);
            } else if (field == Calendar.YEAR) {
                min = start.get(field);
                max = end.get(field);
            } else {
                min = 0;
                max = field == Calendar.MONTH ? 11 : field == Calendar.HOUR_OF_DAY ? 23 : 59;
            }
            if (atStart) {
                min = Math.max(min, start.get(field));
            }
            if (atEnd) {
                max = Math.min(max, end.get(field));
            }
            values[i] = Math.max(min, Math.min(values[i], max));
            atStart = atStart && values[i] == start.get(field);
            atEnd = atEnd && values[i] == end.get(field);
            mins[i] = min;
            List<String> items = new ArrayList<>();
            String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
            for (int v = min; v <= max; v++) {
                items.add((field == Calendar.MONTH ? v + 1 : v) + label);
            }
            setItems(wheels[i], items, values[i] - min);
            if (!mPickerOptions.type[i]) {
                wheels[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = calendar(values[0], values[1], values[2], values[3], values[4], values[5]);
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
        }
    }
}
