/*
 * Plain serializable holder pairing a need_pro flag with a pro_hint text.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class NeedProRsp implements Serializable {

    public boolean need_pro;
    public String pro_hint;

}
