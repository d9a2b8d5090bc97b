/*
 * Serializable unit option pairing an int value with a title.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class VolumeUnitBean implements Serializable {
    public int value;
    public String title;
}
