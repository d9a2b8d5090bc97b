/*
 * Describes a start resource: title, button text, three image or page links, a resource type and
 * id, a show count and a nested MeatyAppBean.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class AppStartAdBean implements Serializable {
    public int id;
    public MeatyAppBean meaty_app;
    public String resource_type;
    public String title;
    public String btn_text;
    /**
     * The primitive int reads 0 when the data leaves it out.
     */
    public int show_count;
    public int resource_id;
    public String url;
    public String image_url;
    public String full_image_url;

}
