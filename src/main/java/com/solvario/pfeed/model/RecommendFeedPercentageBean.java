/*
 * Serializable recommended feeding mode with a title, a brief and an image.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class RecommendFeedPercentageBean implements Serializable {
    public int id;
    public String title;
    public String brief;
    public String image_url;
}
