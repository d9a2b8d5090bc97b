/*
 * Returns a cookbook id, a need_pro flag with pro_hint text, and a MeatyAppBean.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.MeatyAppBean;

import java.io.Serializable;

public class CopyCookbookRsp implements Serializable {
    public int cookbook_id;
    public boolean need_pro;
    public String pro_hint;
    public MeatyAppBean meaty_app;
}
