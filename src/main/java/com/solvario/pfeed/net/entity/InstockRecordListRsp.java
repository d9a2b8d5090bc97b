/*
 * Serializable wrapper for an InstockRecordBean list named records, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.InstockRecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class InstockRecordListRsp implements Serializable {
    public ArrayList<InstockRecordBean> records;
}
