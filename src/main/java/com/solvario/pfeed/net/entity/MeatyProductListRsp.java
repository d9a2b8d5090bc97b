/*
 * Holds a MeatyProductBean list together with one MeatyAppBean; both start null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.MeatyAppBean;
import com.solvario.pfeed.model.MeatyProductBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MeatyProductListRsp implements Serializable {
    public ArrayList<MeatyProductBean> products;
    public MeatyAppBean meaty_app;
}
