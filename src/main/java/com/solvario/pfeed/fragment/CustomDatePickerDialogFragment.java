/*
 * Builds a modal date dialog whose start, minimum and maximum dates come as Calendar arguments.
 * onCreate reads the arguments, onCreateDialog picks a theme by API level, onCreateView inflates
 * the layout, and onViewCreated finds the views, adjusts the picker for the API level and then
 * calls initDatePicker. Tapping ensure calls confirmDate, which on API 21 and 22 checks the range
 * itself, then passes year, month and day to the listener and dismisses; tapping back just
 * dismisses.
 */
package com.solvario.pfeed.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solvario.pfeed.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class CustomDatePickerDialogFragment extends DialogFragment implements DatePicker.OnDateChangedListener, View.OnClickListener {

    DatePicker datePicker;
    OnDateSelectedListener listener;
    View splitLine;
    TextView ensureButton;
    TextView backButton;
    /**
     * Read from arguments in onCreate; any of the three may be null, in which case today is used
     * as the start or no bound is applied.
     */
    Calendar currentDate;
    Calendar startDate;
    Calendar endDate;

    /**
     * Needs datePicker to be found first, which is why onViewCreated calls it last; an earlier
     * call returns without doing anything.
     */
    private void initDatePicker() {
        if (datePicker == null) {
            return;
        }

        if (currentDate == null) {
            currentDate = Calendar.getInstance();
            currentDate.setTimeInMillis(System.currentTimeMillis());
        }

        datePicker.init(
                currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH), this);

        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            // Moves the end bound to 23:59:59 of its day, so the whole last day can be picked; an
            // end at noon becomes 23:59:59 that same day.
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        datePicker.setSpinnersShown(true);
        setDividerColor(datePicker);
    }

    private void confirmDate() {
        // Runs only on API 21 and 22; other levels go straight to the listener. The picked day is
        // taken at midnight and compared with a start also moved to midnight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Calendar currentCheckDate = Calendar.getInstance();
            currentCheckDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
            currentCheckDate.set(Calendar.MILLISECOND, 0);
            // The start bound is compared from the start of its day, so that day itself is allowed.
            Calendar startCheckDate = null;
            if (startDate != null) {
                startCheckDate = (Calendar) startDate.clone();
                startCheckDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startCheckDate.set(Calendar.MILLISECOND, 0);
            }
            // Calendar.before and after return false for a null argument, so a missing bound
            // passes. A pick on the end day, at 00:00, is not after 23:59:59, so it passes too.
            if (currentCheckDate.before(startCheckDate) || currentCheckDate.after(endDate)) {
                Toast.makeText(getActivity(), "日期超出有效范围", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (listener != null) {
            listener.onDateSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        dismiss();
    }

    // Recolors the selection divider of each spinner through NumberPicker's private field
    private void setDividerColor(DatePicker picker) {

        LinearLayout llFirst = (LinearLayout) picker.getChildAt(0);

        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {

            NumberPicker np = (NumberPicker) mSpinners.getChildAt(i);

            Field[] pickerFields = NumberPicker.class.getDeclaredFields();

            for (Field pf : pickerFields) {

                if (pf.getName().equals("mSelectionDivider")) {

                    pf.setAccessible(true);

                    try {
                        pf.set(np, new ColorDrawable(Color.parseColor("#A08D8D")));
                    } catch (IllegalArgumentException e) {

                        e.printStackTrace();

                    } catch (Resources.NotFoundException e) {

                        e.printStackTrace();
                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                    }

                    // Stops at the first match, since each NumberPicker has only one divider
                    // field.
                    break;

                }

            }

        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ensure button and split line are shown at every API level. Below API 21 the calendar
        // view is hidden in favour of spinners. From 21 on, the first child inside the picker's
        // root is hidden, and from 23 the picker also gets a 10px bottom margin.
        if (view != null) {
            datePicker = view.findViewById(R.id.datePickerView);
            backButton = view.findViewById(R.id.back);
            backButton.setOnClickListener(this);
            ensureButton = view.findViewById(R.id.ensure);
            ensureButton.setOnClickListener(this);
            splitLine = view.findViewById(R.id.splitLineV);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                datePicker.setCalendarViewShown(false);
                datePicker.setSpinnersShown(true);
                ensureButton.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ensureButton.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                ViewGroup list = (ViewGroup) datePicker.getChildAt(0);
                View l = list.getChildAt(0);
                l.setVisibility(View.GONE);
            } else {
                ensureButton.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
                ViewGroup list = (ViewGroup) datePicker.getChildAt(0);
                View l = list.getChildAt(0);
                l.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) datePicker.getLayoutParams();
                lp.bottomMargin = 10;
                datePicker.setLayoutParams(lp);
            }
            initDatePicker();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * onDestroyView clears this field, so it must be set again if the view is recreated, or
     * confirming will not notify anyone.
     */
    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Back closes without notifying; ensure validates on API 21 and 22, then notifies and
        // closes.
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.ensure:
                confirmDate();
                break;
            default:
        }
    }

    public interface OnDateSelectedListener {
        /**
         * month is zero-based as given by DatePicker.getMonth, so March arrives as 2.
         */
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; only the two buttons do.
        // getArguments must be non-null, because it is read right after without a check.
        setCancelable(false);
        Bundle args = getArguments();
        currentDate = (Calendar) args.getSerializable("datepicker_current_date");
        startDate = (Calendar) args.getSerializable("datepicker_start_date");
        endDate = (Calendar) args.getSerializable("datepicker_end_date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Removes the dialog's title bar and dims the screen behind it to 80%.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setDimAmount(0.8f);
        View view = inflater.inflate(R.layout.dialog_date_picker_layout, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that no callback is held once the view is gone.
        listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // API 21 and later use the dialog style; below 21 the fragment's own theme is kept.
        int theme = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                theme = R.style.ZZBDatePickerDialogLStyle;
            } else {
                theme = getTheme();
            }
        } else {
            theme = R.style.ZZBDatePickerDialogLStyle;
        }
        Dialog dialog = new Dialog(getActivity(), theme);
        return dialog;
    }
}
