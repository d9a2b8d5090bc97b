// Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): one wheel of options; confirm reports the chosen index.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private NumberPicker wheel;

    public OptionsPickerView(Context context, PickerOptions options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    protected View createContent() {
        wheel = wheel(0, Math.max(0, items.size() - 1), options.option1);
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        // Items are labelled only by String.valueOf here, whereas Android-PickerView shows
        // getPickerViewText() for items that implement IPickerViewData.
        for (int i = 0; i < items.size(); i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(labels);
        return wheel;
    }

    @Override
    protected void onSubmit(View v) {
        if (items.isEmpty()) return;
        options.option1 = wheel.getValue();
        listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
    }
}
