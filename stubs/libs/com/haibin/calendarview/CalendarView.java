// Stand-in for haibin CalendarView (not served by Maven Central): a month grid drawn plainly; tap picks a day (or a range), a swipe turns the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a month grid of a 30dp weekday header and six rows, and handles gestures itself. A tap
 * maps to a day through dayAt, then onDayTapped checks the intercept listener, then min/max dates,
 * then picks a range when a range listener is set, else one day. In range mode, a tap on or after
 * an open start closes the range; any other tap starts a new one. A horizontal fling moves one
 * month: December 2024 flung left gives 2024*12+11+1=24300, so 2025-1. showMonth reports
 * onYearChange before onMonthChange, and only when the shown month really changes.
 */
public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Calendar today;
    private Calendar minDate = Calendar.of(1971, 1, 1), maxDate = Calendar.of(2055, 12, 31);
    private int shownYear, shownMonth;
    private Calendar selected, rangeStart, rangeEnd;
    private OnCalendarInterceptListener interceptListener;
    private OnYearChangeListener yearChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnCalendarRangeSelectListener rangeSelectListener; // set: taps pick a range
    private OnMonthChangeListener monthChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestures;

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        selected = today;
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = dayAt(e.getX(), e.getY());
                if (day != null) onDayTapped(day);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                int month = shownYear * 12 + shownMonth - 1 + (vx < 0 ? 1 : -1);
                showMonth(month / 12, month % 12 + 1);
                return true;
            }
        });
    }

    public int getCurYear() { return today.getYear(); }
    public int getCurMonth() { return today.getMonth(); }
    public int getCurDay() { return today.getDay(); }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) { interceptListener = l; invalidate(); }
    public void setOnYearChangeListener(OnYearChangeListener l) { yearChangeListener = l; }
    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener l) { rangeSelectListener = l; }
    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthChangeListener = l; }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minDate = Calendar.of(minYear, minMonth, minDay);
        maxDate = Calendar.of(maxYear, maxMonth, maxDay);
        invalidate();
    }

    /** Shows the day's month and selects the day, reporting it as not clicked. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        selected = Calendar.of(year, month, day);
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(selected, false);
    }

    public void scrollToCurrent() {
        showMonth(today.getYear(), today.getMonth());
    }

    /** Marks the range without reporting it. */
    public void setSelectCalendarRange(Calendar start, Calendar end) {
        rangeStart = start;
        rangeEnd = end;
        invalidate();
    }

    private void showMonth(int year, int month) {
        if (year == shownYear && month == shownMonth) return;
        boolean newYear = year != shownYear;
        shownYear = year;
        shownMonth = month;
        invalidate();
        if (newYear && yearChangeListener != null) yearChangeListener.onYearChange(year);
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    private void onDayTapped(Calendar day) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
        } else if (day.compareTo(minDate) < 0 || day.compareTo(maxDate) > 0) {
            if (rangeSelectListener != null) rangeSelectListener.onCalendarSelectOutOfRange(day);
            else if (selectListener != null) selectListener.onCalendarOutOfRange(day);
        } else if (rangeSelectListener != null) {
            boolean isEnd = rangeStart != null && rangeEnd == null && day.compareTo(rangeStart) >= 0;
            if (isEnd) rangeEnd = day;
            else {
                rangeStart = day;
                rangeEnd = null;
            }
            rangeSelectListener.onCalendarRangeSelect(day, isEnd);
        } else {
            selected = day;
            if (selectListener != null) selectListener.onCalendarSelect(day, true);
        }
        invalidate();
    }

    private float rowHeight() {
        return (getHeight() - 30 * density) / 6;
    }

    private int firstColumn() {
        return Calendar.of(shownYear, shownMonth, 1).getWeek();
    }

    private int daysInMonth() {
        return Calendar.of(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth % 12 + 1, 1)
                .differ(Calendar.of(shownYear, shownMonth, 1));
    }

    private Calendar dayAt(float x, float y) {
        if (y < 30 * density) return null;
        int cell = (int) ((y - 30 * density) / rowHeight()) * 7 + (int) (x * 7 / getWidth());
        int day = cell - firstColumn() + 1;
        return day >= 1 && day <= daysInMonth() ? Calendar.of(shownYear, shownMonth, day) : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = (int) ((30 + 6 * 44) * density);
        setMeasuredDimension(width, MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightSpec) : height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f, rowHeight = rowHeight();
        paint.setTextSize(13 * density);
        paint.setColor(0xFF888888);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), 20 * density, paint);
        paint.setTextSize(15 * density);
        for (int d = 1; d <= daysInMonth(); d++) {
            Calendar day = Calendar.of(shownYear, shownMonth, d);
            int cell = firstColumn() + d - 1;
            float cx = cellWidth * (cell % 7 + 0.5f), cy = 30 * density + rowHeight * (cell / 7 + 0.5f);
            boolean ends = day.equals(rangeStart) || day.equals(rangeEnd);
            boolean inRange = rangeStart != null && rangeEnd != null
                    && day.compareTo(rangeStart) > 0 && day.compareTo(rangeEnd) < 0;
            boolean picked = rangeSelectListener == null ? day.equals(selected) : ends;
            if (picked || inRange) {
                paint.setColor(picked ? 0xFF2196F3 : 0xFFBBDEFB);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight) * 0.4f, paint);
            }
            boolean off = day.compareTo(minDate) < 0 || day.compareTo(maxDate) > 0
                    || (interceptListener != null && interceptListener.onCalendarIntercept(day));
            paint.setColor(picked ? 0xFFFFFFFF : off ? 0xFFCCCCCC : day.equals(today) ? 0xFF2196F3 : 0xFF333333);
            canvas.drawText(String.valueOf(d), cx, cy + 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
