/*
 * Serializable entry of an image, a title and a target url.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class HomeAdBean implements Serializable {
    public int id;
    public String image_url;
    public String title;
    public String url;
}
