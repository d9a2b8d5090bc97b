/*
 * Serializable share payload: a url, a title, content text and an image.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class ShareBean implements Serializable {
    public String url;
    public String title;
    public String content;
    public String image;
}
