/*
 * Serializable holder for an ad on/off flag and a default ad image string.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class AppConfigRsp implements Serializable {
    public boolean show_ad;
    public String default_ad_image;
}
