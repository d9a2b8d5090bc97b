/*
 * Serializable wrapper for a VolumeUnitBean list named units, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.VolumeUnitBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodVolumeUnitsRsp implements Serializable {
    public ArrayList<VolumeUnitBean> units;
}
