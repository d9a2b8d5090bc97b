/*
 * Plain article entry with an id, title, description text and url.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    public int id;
    public String title;
    public String desc;
    public String url;
}
