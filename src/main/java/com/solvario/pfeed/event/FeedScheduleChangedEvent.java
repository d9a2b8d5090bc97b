package com.solvario.pfeed.event;

/**
 * Posted when a pet's feed schedules change; FeedScheduleListActivity reloads on it.
 */
public class FeedScheduleChangedEvent {
}
