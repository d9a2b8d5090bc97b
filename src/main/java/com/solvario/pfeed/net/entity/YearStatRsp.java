/*
 * Serializable holder wrapping one YearStatBean under year_stat, null when unset.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.YearStatBean;

import java.io.Serializable;

public class YearStatRsp implements Serializable {

    public YearStatBean year_stat;

}
