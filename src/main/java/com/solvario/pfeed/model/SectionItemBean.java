/*
 * Serializable list row that ties an event record to its section position and a flag for showing
 * the day.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SectionItemBean implements Serializable {
    public int sectionPosition;
    public Boolean showDay;
    public EventRecordBean record;
}
