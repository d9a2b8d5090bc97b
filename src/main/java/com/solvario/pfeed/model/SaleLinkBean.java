/*
 * Serializable sale link with its kind, date, brief, image, click and coupon urls, and a token.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SaleLinkBean implements Serializable {
    public int id;
    public int kind;
    public String date;
    public String brief;
    public String image_url;
    public String click_url;
    public String coupon_url;
    public String tb_token;

    /**
     * Starts false, so the date stays hidden unless something sets this.
     */
    public boolean show_date = false;
}
