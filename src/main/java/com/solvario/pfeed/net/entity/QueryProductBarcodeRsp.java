/*
 * Flat holder of an int category id and title, image and unit strings.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class QueryProductBarcodeRsp implements Serializable {
    public int category_id;
    public String title;
    public String image;
    public String unit;
}
