/*
 * Serializable product entry whose price is kept as text, with nested app data.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class MeatyProductBean implements Serializable {
    public int id;
    public String title;
    public String image;
    public String price;
    public MeatyAppBean meaty_app;
}
