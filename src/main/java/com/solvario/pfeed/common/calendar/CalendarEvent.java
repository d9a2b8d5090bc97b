/*
 * A plain holder for a calendar entry's fields; the constructor sets all of them except id, which
 * CalendarHelper.queryEvents fills from the provider row after construction.
 */
package com.solvario.pfeed.common.calendar;

/**
 * One entry of the device calendar, as the reminder screens write and look it up.
 */
public class CalendarEvent {
    long id;
    String title;
    String description;
    String location;
    long startTime;
    long endTime;
    int isAllDay;
    /**
     * When it is non-empty, addEvent writes a duration worked out from startTime and endTime in
     * place of the end time.
     */
    String rRule;

    public CalendarEvent(String title, String description, String location, long startTime, long endTime, int isAllDay, String rRule) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAllDay = isAllDay;
        this.rRule = rRule;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }
}
