// Replaces Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which no registry serves.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picks from one list, or from a list and a second list that depends on the first choice. */
public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<? extends T> items1 = Collections.emptyList();
    private List<? extends List<? extends T>> items2;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = newWheel(row);
        wheel2 = newWheel(row);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showSecond(newVal, mPickerOptions.isRestoreItem ? wheel2.getValue() : 0);
                notifyChanged();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged();
            }
        });
        initViews(row);
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        setItems(wheel1, texts(items1), mPickerOptions.option1);
        showSecond(wheel1.getValue(), mPickerOptions.option2);
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        wheel1.setValue(Math.max(0, Math.min(option1, items1.size() - 1)));
        showSecond(wheel1.getValue(), 0);
    }

    private void showSecond(int index, int selected) {
        List<? extends T> second = items2 == null || index >= items2.size() || items2.get(index) == null
                ? Collections.<T>emptyList() : items2.get(index);
        setItems(wheel2, texts(second), selected);
    }

    private void notifyChanged() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getValue(), wheel2.getValue(), 0);
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, clickView);
        }
    }

    // An item shows its getPickerViewText() when it has one (the library's picker-item contract), else toString().
    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>(items.size());
        for (Object item : items) {
            String text = String.valueOf(item);
            if (item != null) {
                try {
                    Method m = item.getClass().getMethod("getPickerViewText");
                    text = String.valueOf(m.invoke(item));
                } catch (ReflectiveOperationException ignored) {
                    // no getPickerViewText: toString() it is
                }
            }
            texts.add(text);
        }
        return texts;
    }
}
