/*
 * Serializable wrapper for an EventCategoryBean list, left null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventCategoryListRsp implements Serializable {
    public ArrayList<EventCategoryBean> categories;
}
