/*
 * Lets the user pick a date range for bills and returns it as two yyyy-MM-dd strings. The range
 * can come from preset buttons that fill both dates at once, from two taps on the range calendar,
 * or from tapping the begin or end text to open a date picker fragment. Every path writes
 * beginDate and endDate. finishSelection reports them to the listener only when both are
 * non-empty, then always dismisses. showPopup must set the initial dates and the fragment manager
 * before show(), since onCreate reads them.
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
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

public class BillDateRangeSelectPopup extends TranslucentDialog
    implements CustomDatePickerDialogFragment.OnDateSelectedListener{

  /**
   * Indexed by the calendar's week value, so index 0 must mean Sunday and values must run from 0
   * to 6.
   */
  private static final String[] WEEKDAY_NAMES = new String[]{
      "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
  public BillDateRangeSelectPopup(Context context) {
    super(context);
  }


  /**
   * Builds the stored yyyy-MM-dd form with month and day zero-padded, so a month of 3 and a day of
   * 5 give -03-05. The calendar month is used as is, matching the 1-based months that setDateRange
   * writes.
   */
  private String formatDate(Calendar calendar){
    return calendar.getYear() + "-"
        + String.format("%02d", calendar.getMonth()) + "-"
        + String.format("%02d", calendar.getDay());
  }

  private String formatDateWithWeekday(Calendar calendar){
    return calendar.getYear() + "/"
        + String.format("%02d", calendar.getMonth()) + "/"
        + String.format("%02d", calendar.getDay())
        + " " + WEEKDAY_NAMES[calendar.getWeek()];
  }

  /**
   * Single exit for every completed selection. If either date is empty, the listener is skipped
   * but the dialog still closes.
   */
  private void finishSelection(){
    if(rangeListener != null
        && !TextUtils.isEmpty(beginDate)
        && !TextUtils.isEmpty(endDate)){
      rangeListener.onRangeSelected(beginDate, endDate);
    }
    dismiss();
  }

  private void showDatePicker(boolean isBeginDate){
    // Remembered so onDateSelected knows which of the two dates the picker result belongs to.
    selectingBegin = isBeginDate;

    CustomDatePickerDialogFragment df = new CustomDatePickerDialogFragment();
    df.setListener(this);

    Bundle args = new Bundle();

    java.util.Calendar currentCal = java.util.Calendar.getInstance();

    String selectDate = isBeginDate ? beginDate : endDate;
    if(!TextUtils.isEmpty(selectDate)){
      String[] dateArray = selectDate.split("-");
      if(dateArray.length == 3){
        // java.util.Calendar months are 0-based, hence the minus one. A string that does not split
        // into three parts leaves the picker on today.
        currentCal.set(
            Integer.parseInt(dateArray[0]),
            Integer.parseInt((dateArray[1])) - 1,
            Integer.parseInt(dateArray[2]));
      }
    }

    // Clearing the time sets the current date to midnight, which is the point the 50-year lower
    // bound is measured from.
    currentCal.set(java.util.Calendar.HOUR_OF_DAY, 0);
    currentCal.set(java.util.Calendar.MINUTE, 0);
    currentCal.set(java.util.Calendar.SECOND, 0);
    currentCal.set(java.util.Calendar.MILLISECOND, 0);

    args.putSerializable("datepicker_current_date", currentCal);

    // The long literal keeps the product from overflowing: 50 * 365 * 24 * 3600 * 1000 is
    // 1,576,800,000,000, far above the int maximum. Leap days are not counted.
    long maxTimeDiff = 50L * 365 * 24 * 3600 * 1000;
    java.util.Calendar minCal = java.util.Calendar.getInstance();
    long minTime = currentCal.getTimeInMillis() - maxTimeDiff;
    minCal.setTimeInMillis(minTime);

    java.util.Calendar maxCal = java.util.Calendar.getInstance();
    maxCal.setTimeInMillis(System.currentTimeMillis());
    // The upper bound is the end of today, so future dates cannot be picked.
    maxCal.set(java.util.Calendar.HOUR_OF_DAY, 23);
    maxCal.set(java.util.Calendar.MINUTE, 59);
    maxCal.set(java.util.Calendar.SECOND, 59);

    args.putSerializable("datepicker_start_date", minCal);
    args.putSerializable("datepicker_end_date", maxCal);

    df.setArguments(args);

    // Needs the fragmentManager set by showPopup; the result comes back through onDateSelected.
    df.show(fragmentManager, CustomDatePickerDialogFragment.class.getSimpleName());
  }


  public static void showPopup(Context context,
                               FragmentManager fragmentManager,
                               String beginDate,
                               String endDate,
                               DateRangeListener listener){
    BillDateRangeSelectPopup p = new BillDateRangeSelectPopup(context);
    p.startDateArg = beginDate;
    p.endDateArg = endDate;
    p.fragmentManager = fragmentManager;
    p.setRangeListener(listener);
    p.show();
  }

  @Override
  public void onDateSelected(int year, int month, int day) {
    // The picker month is shifted by one into the 1-based stored form.
    String selectedDate = year + "-"
        + String.format("%02d",(month + 1)) + "-"
        + String.format("%02d",(day));
    if(selectingBegin){
      beginDate = selectedDate;
      beginDateView.setText(selectedDate.replace("-", "/"));

      // Plain string comparison is enough because zero-padded yyyy-MM-dd strings sort in date
      // order.
      if(!TextUtils.isEmpty(endDate)
          && selectedDate.compareTo(endDate) > 0){
        //如果起始日期晚于结束日期，修改结束日期为选中的起始日期
        endDate = selectedDate;
        endDateView.setText(selectedDate.replace("-", "/"));
      }
    }else{
      endDate = selectedDate;
      endDateView.setText(selectedDate.replace("-", "/"));

      if(!TextUtils.isEmpty(beginDate)
          && selectedDate.compareTo(beginDate) < 0){
        beginDate = selectedDate;
        beginDateView.setText(selectedDate.replace("-", "/"));
      }

      // Picking the end date completes the range, while picking only the begin date keeps the
      // dialog open.
      finishSelection();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bill_date_range_select_popup);


    calendarView = (CalendarView) findViewById(R.id.calendarView);
    beginDateView = (TextView) findViewById(R.id.begin_date);
    endDateView = (TextView) findViewById(R.id.end_date);
    monthView = (TextView) findViewById(R.id.calendar_month);

    // Must come after the findViewById calls, since it writes to the calendar and both text views.
    initDefaultRange();

    findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    // Each preset writes both dates, syncs the calendar and labels through setDateRange, and
    // finishes at once, so one tap closes the dialog.
    findViewById(R.id.range_last_year).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int lastYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1;
        beginDate = lastYear + "-01-01";
        endDate = lastYear + "-12-31";
        setDateRange(beginDate, endDate);

        finishSelection();
      }
    });

    findViewById(R.id.range_current_year).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        beginDate = currentYear + "-01-01";
        endDate = DateUtils.getOffsetDate(0);
        setDateRange(beginDate, endDate);

        finishSelection();
      }
    });

    findViewById(R.id.range_last_month).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        beginDate = DateUtils.getFirstDayOfMonth(-1);
        endDate = DateUtils.getLastDayOfMonth(-1);
        setDateRange(beginDate, endDate);

        finishSelection();
      }
    });

    findViewById(R.id.range_current_month).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        beginDate = DateUtils.getFirstDayOfMonth(0);
        endDate = DateUtils.getLastDayOfMonth(0);
        setDateRange(beginDate, endDate);

        finishSelection();
      }
    });

    findViewById(R.id.range_one_year).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The one-year preset goes back 366 days from the offset-0 date.
        beginDate = DateUtils.getOffsetDate(-366);
        endDate = DateUtils.getOffsetDate(0);
        setDateRange(beginDate, endDate);

        finishSelection();
      }
    });

    //全部（从2000年起）
    findViewById(R.id.range_all).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        beginDate = "2000-01-01";
        endDate = DateUtils.getOffsetDate(0);
        setDateRange(beginDate, endDate);

        finishSelection();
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

    calendarView.setOnCalendarRangeSelectListener(new CalendarView.OnCalendarRangeSelectListener() {
      @Override
      public void onCalendarSelectOutOfRange(Calendar calendar) {

      }

      @Override
      public void onCalendarRangeSelect(Calendar calendar, boolean isEnd) {
        // The first tap of a range sets only the begin date and blanks the end label as a prompt.
        // The second tap sets the end date and finishes.
        if (!isEnd) { //起始日期
          beginDate = formatDate(calendar);
          beginDateView.setText(formatDateWithWeekday(calendar));
          endDateView.setText("选择结束日期");
        } else { //结束日期
          endDate = formatDate(calendar);
          endDateView.setText(formatDateWithWeekday(calendar));

          finishSelection();
        }
      }

      @Override
      public void onSelectOutOfRange(Calendar calendar, boolean isEnd) {

      }
    });

    calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
      @Override
      public void onMonthChange(int year, int month) {
        monthView.setText(year + " / " + month);
      }
    });
    calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
      @Override
      public boolean onCalendarIntercept(Calendar calendar) {
        return false; // 不拦截任何日期
      }

      @Override
      public void onCalendarInterceptClick(Calendar calendar, boolean isEnd) {
      }
    });
    // Limits the calendar to 2000 through 2050, which covers the 2000-01-01 start used by the all
    // preset.
    calendarView.setRange(2000, 1, 1, 2050, 1, 1);
    calendarView.post(new Runnable() {
      @Override
      public void run() {
        calendarView.scrollToCurrent();
      }
    });

    // Fills the month label for the first month shown.
    monthView.setText(calendarView.getCurYear() + " / "
        + calendarView.getCurMonth());
  }

  /**
   * When both initial dates are given, they set the calendar, the labels and the stored strings.
   * Otherwise only the calendar highlights the span between the -6 and 0 offsets from DateUtils,
   * and beginDate and endDate stay null. In that case finishSelection will not notify until the
   * user picks a range.
   */
  public void initDefaultRange(){
    if(!TextUtils.isEmpty(startDateArg)
        && !TextUtils.isEmpty(endDateArg)){
      setDateRange(startDateArg, endDateArg);
    }else{
      Calendar startCal = new Calendar();
      Calendar endCal = new Calendar();
      startCal.setYear(DateUtils.getYear(-6));
      startCal.setMonth(DateUtils.getMonthOfYear(-6));
      startCal.setDay(DateUtils.getDayOfMonth(-6));

      endCal.setYear(DateUtils.getYear(0));
      endCal.setMonth(DateUtils.getMonthOfYear(0));
      endCal.setDay(DateUtils.getDayOfMonth(0));

      calendarView.setSelectCalendarRange(startCal, endCal);
    }
  }

  /**
   * Both strings must be yyyy-MM-dd. Fewer than three parts after the split throws an index
   * exception, and a non-numeric part throws NumberFormatException. The labels show the same dates
   * with slashes.
   */
  public void setDateRange(String begin, String end){
    Calendar startCal = new Calendar();
    Calendar endCal = new Calendar();

    String[] beginSplit = begin.split("-");
    String[] endSplit = end.split("-");

    startCal.setYear(Integer.parseInt(beginSplit[0]));
    startCal.setMonth(Integer.parseInt(beginSplit[1]));
    startCal.setDay(Integer.parseInt(beginSplit[2]));

    endCal.setYear(Integer.parseInt(endSplit[0]));
    endCal.setMonth(Integer.parseInt(endSplit[1]));
    endCal.setDay(Integer.parseInt(endSplit[2]));

    calendarView.setSelectCalendarRange(startCal, endCal);

    beginDate = begin;
    endDate = end;

    beginDateView.setText(beginDate.replace("-", "/"));
    endDateView.setText(endDate.replace("-", "/"));
  }


  public void setRangeListener(DateRangeListener rangeListener) {
    this.rangeListener = rangeListener;
  }

  public interface DateRangeListener{
    public void onRangeSelected(String beginDate, String endDate);
  }

  private DateRangeListener rangeListener;

  /**
   * Initial dates set by showPopup and read once by initDefaultRange.
   */
  private String startDateArg;
  private String endDateArg;
  private String beginDate; //格式：yyyy-MM-dd
  private String endDate;

  private TextView beginDateView;
  private TextView endDateView;
  private TextView monthView;

  private FragmentManager fragmentManager;
  private boolean selectingBegin = true; //当前是否在选择起始日期
  private CalendarView calendarView; //选择时间的日历控件
}
