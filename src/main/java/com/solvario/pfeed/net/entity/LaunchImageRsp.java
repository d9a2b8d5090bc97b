/*
 * Carries an ad flag, image url, resource type and id, title and url.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class LaunchImageRsp implements Serializable {
    public boolean show_ad;
    public String image_url;
    public String resource_type;
    public int resource_id;
    public String title;
    public String url;
}
