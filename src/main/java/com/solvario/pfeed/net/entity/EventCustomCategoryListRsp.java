/*
 * Serializable wrapper for an EventCustomCategoryBean list; the list is null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventCustomCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventCustomCategoryListRsp implements Serializable {
    public ArrayList<EventCustomCategoryBean> categories;
}
