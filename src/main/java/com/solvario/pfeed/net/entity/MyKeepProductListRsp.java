/*
 * Wraps a KeepProductBean list, though the field is named records, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.KeepProductBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyKeepProductListRsp implements Serializable {
    public ArrayList<KeepProductBean> records;
}
