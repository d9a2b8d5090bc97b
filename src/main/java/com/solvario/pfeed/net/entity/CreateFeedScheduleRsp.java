/*
 * Carries a feed schedule id plus a need_pro flag and pro_hint.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class CreateFeedScheduleRsp implements Serializable {
    public int feed_schedule_id;
    public boolean need_pro;
    public String pro_hint;
}
