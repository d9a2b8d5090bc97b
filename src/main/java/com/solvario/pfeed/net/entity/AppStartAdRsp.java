/*
 * Serializable wrapper around a single AppStartAdBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.AppStartAdBean;

import java.io.Serializable;

public class AppStartAdRsp implements Serializable {
    public AppStartAdBean ad;
}
