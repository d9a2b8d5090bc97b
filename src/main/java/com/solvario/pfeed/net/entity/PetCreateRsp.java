/*
 * Holds a PetBean beside the same need_pro flag and pro_hint pair that NeedProRsp carries.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;

public class PetCreateRsp implements Serializable {

    public boolean need_pro;
    public String pro_hint;
    public PetBean pet;
}
