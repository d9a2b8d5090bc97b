/*
 * Serializable pricing rule with a name, a price, a description and a month count used to flag one
 * offer.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class ProRuleBean implements Serializable {
    public int id;
    public String name;
    public float price;
    public String desc;

    public int month_count = 0;

    /**
     * Formats with two decimals under the default locale, so 12.5f gives "12.50" or, in a
     * comma-decimal locale, "12,50".
     */
    public String formatPrice() {
        return String.format("%.2f", price);
    }

    /**
     * Returns a boxed Boolean that is true only when month_count is exactly 24; the default 0
     * gives false.
     */
    public Boolean isActivity() {
        return month_count == 24;
    }
}
