// Stand-in for NiceSpinner (not served by Maven Central): shows the selected item; a tap lists the items and reports the one picked.
package org.angmarch.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(v -> showItems());
    }

    public <T> void attachDataSource(List<T> dataset) {
        items.clear();
        if (dataset != null) items.addAll(dataset);
        setSelectedIndex(0);
    }

    /** Shows item position as selected, without telling the listener. */
    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) return;
        selectedIndex = position;
        setText(String.valueOf(items.get(position)));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showItems() {
        if (items.isEmpty()) return;
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        // Lists the items in a dialog here; NiceSpinner drops a popup list below itself.
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, selectedIndex, (dialog, which) -> {
                    dialog.dismiss();
                    setSelectedIndex(which);
                    if (listener != null) listener.onItemSelected(this, this, which, which);
                })
                .show();
    }
}
