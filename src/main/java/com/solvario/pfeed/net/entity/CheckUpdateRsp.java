/*
 * Carries update-check results as public fields: two flags plus version, content and url strings.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class CheckUpdateRsp implements Serializable {
    public boolean need_update;
    public boolean is_force;
    public String version;
    public String content;
    public String url;
}
