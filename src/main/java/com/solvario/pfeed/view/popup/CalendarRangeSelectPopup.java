/*
 * Shows a dialog for choosing a date range in one of three ways: preset buttons, two taps on the
 * embedded CalendarView, or a date-picker fragment opened from the begin and end labels. Each
 * bound is kept twice. beginText and endText hold the slash form with a weekday name. beginDate
 * and endDate hold the dash form. The dash form is saved under the pfeed_calendar_begin_date and
 * pfeed_calendar_end_date preference keys, so initDefaultRange can restore it on the next
 * onCreate. A range completed by hand or by a preset goes to rangeListener and then closes the
 * dialog. Call setFragmentManager and setRangeListener before the matching user actions, or those
 * paths do nothing.
 */
package com.solvario.pfeed.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solvario.pfeed.R;
import com.solvario.pfeed.fragment.CustomDatePickerDialogFragment;
import com.solvario.pfeed.utils.DateUtils;
import com.peltatec.base.cache.Prefs;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public class CalendarRangeSelectPopup extends TranslucentDialog implements CustomDatePickerDialogFragment.OnDateSelectedListener {
	/**
	 * Index 0 is Sunday and index 6 is Saturday, so java.util.Calendar.DAY_OF_WEEK, where 1 is
	 * Sunday, needs 1 subtracted before lookup, as onDateSelected does.
	 */
	private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private CalendarView calendarView;
	private TextView beginDateView;
	private TextView endDateView;
	private TextView monthView;
	private String beginText;
	private String endText;
	/**
	 * beginDate and endDate are the dash values that are compared and persisted; beginText and
	 * endText are the display values given to rangeListener. Each pair is written together.
	 */
	private String beginDate;
	private String endDate;
	private FragmentManager fragmentManager;
	private RangeSelectListener rangeListener;

	/**
	 * Joins the year, month and day with dashes, padding the last two to two digits. This is the same
	 * shape onDateSelected builds and setRange splits on '-'.
	 */
	private String formatDate(Calendar calendar) {
		return calendar.getYear() + "-"
				+ String.format("%02d", calendar.getMonth()) + "-"
				+ String.format("%02d", calendar.getDay());
	}

	/**
	 * Builds the slash form of the same three parts, then adds a weekday name looked up by getWeek().
	 * Any getWeek() value outside 0 to 6 makes the array lookup throw.
	 */
	private String formatDisplayDate(Calendar calendar) {
		return calendar.getYear() + "/" + String.format("%02d", calendar.getMonth()) + "/"
				+ String.format("%02d", calendar.getDay()) + " " + WEEK_NAMES[calendar.getWeek()];
	}

	/**
	 * Opens the picker fragment for one bound, seeded with that bound's saved date or with today.
	 * The result comes back through onDateSelected, which reads pickingBegin to know which bound
	 * to update.
	 */
	private void showDatePicker(boolean begin) {
		// If setFragmentManager was never called, tapping a label does nothing.
		if (fragmentManager == null) {
			return;
		}
		pickingBegin = begin;
		CustomDatePickerDialogFragment customDatePicker = new CustomDatePickerDialogFragment();
		customDatePicker.setListener(this);
		Bundle bundle = new Bundle();
		java.util.Calendar currentDate = java.util.Calendar.getInstance();
		String selectedDate = begin ? beginDate : endDate;
		if (!TextUtils.isEmpty(selectedDate)) {
			String[] parts = selectedDate.split("-");
			if (parts.length == 3) {
				// Stored months are 1-based but java.util.Calendar months are 0-based, so a stored
				// 03 becomes month index 2. A string that does not split into exactly three parts
				// is ignored and today is used instead; non-numeric parts throw
				// NumberFormatException.
				currentDate.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
			}
		}
		// Time of day is reset to midnight so the seeded date carries no hours or minutes.
		currentDate.set(java.util.Calendar.HOUR_OF_DAY, 0);
		currentDate.set(java.util.Calendar.MINUTE, 0);
		currentDate.set(java.util.Calendar.SECOND, 0);
		currentDate.set(java.util.Calendar.MILLISECOND, 0);
		bundle.putSerializable("datepicker_current_date", currentDate);
		// The lower bound is counted back from the seeded date, not from today: 50 × 365 ×
		// 86,400,000 ms = 1,576,800,000,000 ms, with leap days ignored.
		java.util.Calendar startDate = java.util.Calendar.getInstance();
		// 50 years of 365 days before the current date
		startDate.setTimeInMillis(currentDate.getTimeInMillis() - 1576800000000L);
		// The upper bound is today at 23:59:59, so today can be picked but no later day.
		java.util.Calendar endDate = java.util.Calendar.getInstance();
		endDate.setTimeInMillis(System.currentTimeMillis());
		endDate.set(java.util.Calendar.HOUR_OF_DAY, 23);
		endDate.set(java.util.Calendar.MINUTE, 59);
		endDate.set(java.util.Calendar.SECOND, 59);
		bundle.putSerializable("datepicker_start_date", startDate);
		bundle.putSerializable("datepicker_end_date", endDate);
		customDatePicker.setArguments(bundle);
		customDatePicker.show(fragmentManager, CustomDatePickerDialogFragment.class.getSimpleName());
	}

	/**
	 * The month arrives 0-based. Both strings therefore add 1 to it, while calendar.set takes it
	 * unchanged; for month 0 and day 5, the stored form ends in -01-05.
	 */
	@Override
	public void onDateSelected(int year, int month, int day) {
		String selectedDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
		String displayStr = year + "/" + String.format("%02d", month + 1) + "/" + String.format("%02d", day);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(year, month, day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting 1 gives the WEEK_NAMES
		// index, so a Saturday yields 6.
		int weekIndex = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		displayStr = displayStr + " " + WEEK_NAMES[weekIndex];
		if (pickingBegin) {
			beginText = displayStr;
			beginDate = selectedDate;
			beginDateView.setText(displayStr);
			// Zero-padded dash strings with four-digit years sort in date order, so compareTo
			// works as a date comparison. If the new begin falls after the current end, the end is
			// moved to the same day so the range is not left reversed.
			if (!TextUtils.isEmpty(endDate) && beginDate.compareTo(endDate) > 0) {
				endText = beginText;
				endDate = selectedDate;
				endDateView.setText(beginText);
			}
		} else {
			endText = displayStr;
			endDate = selectedDate;
			endDateView.setText(displayStr);
			// Only picking the end completes a range: the listener gets the display texts, the
			// dash values are persisted, and the dialog closes. Without a listener, the dialog
			// stays open and only the label changes.
			if (rangeListener != null) {
				rangeListener.onRangeSelected(beginText, endText);
				Prefs.putStringByKey("pfeed_calendar_begin_date", beginDate);
				Prefs.putStringByKey("pfeed_calendar_end_date", endDate);
				this.dismiss();
			}
		}
	}

	public interface RangeSelectListener {
		void onRangeSelected(String beginDate, String endDate);
	}

	/**
	 * Starts true; showDatePicker sets it before each picker opens.
	 */
	private boolean pickingBegin = true;

	public CalendarRangeSelectPopup(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_range_select_popup);
		calendarView = findViewById(R.id.calendarView);
		beginDateView = findViewById(R.id.begin_date);
		endDateView = findViewById(R.id.end_date);
		monthView = findViewById(R.id.calendar_month);
		// This call must come after the view lookups above, because both initDefaultRange and
		// setRange dereference calendarView.
		initDefaultRange();
		findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.range_this_week).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each preset stores its bounds through setRange, which splits them on '-', hands them
				// to rangeListener and closes the dialog.
				beginText = DateUtils.getWeekStartDate(0);
				endText = DateUtils.getWeekEndDate(0);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		findViewById(R.id.range_last_week).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 - 2 evaluates to -1, one step back from the 0 used by the this-week button.
				beginText = DateUtils.getWeekStartDate(1 - 2);
				endText = DateUtils.getWeekEndDate(1 - 2);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		findViewById(R.id.range_this_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginText = DateUtils.getFirstDayOfMonth(0);
				endText = DateUtils.getLastDayOfMonth(0);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		findViewById(R.id.range_last_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginText = DateUtils.getFirstDayOfMonth(-1);
				endText = DateUtils.getLastDayOfMonth(-1);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		findViewById(R.id.range_last_year).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing -366 with 0 spans back 366 days from the offset-0 date.
				beginText = DateUtils.getOffsetDate(-366);
				endText = DateUtils.getOffsetDate(0);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		findViewById(R.id.range_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This lower bound is a fixed literal, not computed.
				beginText = "2000-01-01";
				endText = DateUtils.getOffsetDate(0);
				setRange(beginText, endText);
				if (rangeListener != null) {
					rangeListener.onRangeSelected(beginText, endText);
				}
				dismiss();
			}
		});
		beginDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(true);
			}
		});
		endDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker(false);
			}
		});
		// Only onCalendarRangeSelect has a body. When isEnd is false, it records the first tapped day and resets the
		// end label to ask for the second. When isEnd is true, it completes the range the same way
		// onDateSelected does for a picked end.
		calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
			@Override
			public void onCalendarSelectOutOfRange(Calendar calendar) {

			}

			@Override
			public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
				if (!isEnd) {
					beginText = formatDisplayDate(calendar);
					beginDate = formatDate(calendar);
					beginDateView.setText(beginText);
					endDateView.setText("选择结束日期");
				} else {
					endText = formatDisplayDate(calendar);
					endDate = formatDate(calendar);
					endDateView.setText(endText);
					if (rangeListener != null) {
						rangeListener.onRangeSelected(beginText, endText);
						Prefs.putStringByKey("pfeed_calendar_begin_date", beginDate);
						Prefs.putStringByKey("pfeed_calendar_end_date", endDate);
						dismiss();
					}
				}
			}

			@Override
			public void onSelectOutOfRange(Calendar calendar, boolean isEnd) {

			}
		});
		calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
			@Override
			public void onMonthChange(int year, int month) {
				// The month is shown as given, with no zero padding.
				monthView.setText(year + " / " + month);
			}
		});
		calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
			@Override
			public boolean onCalendarIntercept(Calendar calendar) {
				return false;
			}

			@Override
			public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

			}
		});
		calendarView.setRange(1990, 1, 1, 2050, 1, 1);
		// post() queues scrollToCurrent() on the view's message queue, so it runs after onCreate returns rather
		// than during it.
		calendarView.post(new Runnable() {
			@Override
			public void run() {
				calendarView.scrollToCurrent();
			}
		});
		monthView.setText(calendarView.getCurYear() + " / " + calendarView.getCurMonth());
	}

	/**
	 * Restores the saved range only when both preference keys hold non-empty values. Otherwise it
	 * writes the DateUtils offsets -6 and 0 to those keys. It dereferences calendarView, so it
	 * must not be called before onCreate.
	 */
	public void initDefaultRange() {
		Calendar startCalendar = new Calendar();
		Calendar endCalendar = new Calendar();
		String beginSaved = Prefs.getStringByKey("pfeed_calendar_begin_date", "");
		String endSaved = Prefs.getStringByKey("pfeed_calendar_end_date", "");
		if (!TextUtils.isEmpty(beginSaved) && !TextUtils.isEmpty(endSaved)) {
			setRange(beginSaved, endSaved);
			beginText = beginDate = beginSaved;
			endText = endDate = endSaved;
		} else {
			startCalendar.setYear(DateUtils.getYear(-6));
			startCalendar.setMonth(DateUtils.getMonthOfYear(-6));
			startCalendar.setDay(DateUtils.getDayOfMonth(-6));
			endCalendar.setYear(DateUtils.getYear(0));
			endCalendar.setMonth(DateUtils.getMonthOfYear(0));
			endCalendar.setDay(DateUtils.getDayOfMonth(0));
			Prefs.putStringByKey("pfeed_calendar_begin_date", DateUtils.getOffsetDate(-6));
			Prefs.putStringByKey("pfeed_calendar_end_date", DateUtils.getOffsetDate(0));
			beginText = beginDate = DateUtils.getOffsetDate(-6);
			endText = endDate = DateUtils.getOffsetDate(0);
			calendarView.setSelectCalendarRange(startCalendar, endCalendar);
		}
	}

	/**
	 * Expects two dash-separated strings with at least three numeric parts each. Anything else
	 * throws ArrayIndexOutOfBoundsException or NumberFormatException before anything is stored.
	 * The strings are persisted exactly as given, and initDefaultRange later reads them back.
	 * Calling this before onCreate fails on calendarView.
	 */
	public void setRange(String begin, String end) {
		Calendar startCalendar = new Calendar();
		Calendar endCalendar = new Calendar();
		String[] beginParts = begin.split("-");
		String[] endParts = end.split("-");
		startCalendar.setYear(Integer.parseInt(beginParts[0]));
		startCalendar.setMonth(Integer.parseInt(beginParts[1]));
		startCalendar.setDay(Integer.parseInt(beginParts[2]));
		endCalendar.setYear(Integer.parseInt(endParts[0]));
		endCalendar.setMonth(Integer.parseInt(endParts[1]));
		endCalendar.setDay(Integer.parseInt(endParts[2]));
		calendarView.setSelectCalendarRange(startCalendar, endCalendar);
		Prefs.putStringByKey("pfeed_calendar_begin_date", begin);
		Prefs.putStringByKey("pfeed_calendar_end_date", end);
	}

	/**
	 * Must be set before either date label is tapped; see showDatePicker.
	 */
	public void setFragmentManager(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	public void setRangeListener(RangeSelectListener listener) {
		this.rangeListener = listener;
	}
}
