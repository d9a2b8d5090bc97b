/*
 * Serializable holder for a links list of SaleLinkBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.SaleLinkBean;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleLinkListRsp implements Serializable {

    public ArrayList<SaleLinkBean> links;

}
