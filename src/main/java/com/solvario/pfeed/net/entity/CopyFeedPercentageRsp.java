/*
 * Carries a percentage id plus a need_pro flag and pro_hint string.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class CopyFeedPercentageRsp implements Serializable {
    public int percentage_id;
    public boolean need_pro;
    public String pro_hint;
}
