/*
 * Serializable slide holding only an image url.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SlideImageBean implements Serializable {
    public String image_url;
}
