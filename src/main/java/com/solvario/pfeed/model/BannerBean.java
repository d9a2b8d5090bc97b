/*
 * One banner entry: title and image link, with a url, a resource type and id, and a nested
 * MeatyAppBean to describe its target.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class BannerBean implements Serializable {
    public int id;
    public String resource_type;
    public MeatyAppBean meaty_app;
    public String title;
    public String image_url;
    public int resource_id;
    public String url;
}
