/*
 * Immutable event carrying one target-activity string, readable by field or getter.
 */
package com.solvario.pfeed.eventbus;

public class ActivityFinishEvent {
    public final String toActivity;

    public ActivityFinishEvent(String toActivity){
        this.toActivity = toActivity;
    }

    public String getToActivity() {
        return toActivity;
    }
}
