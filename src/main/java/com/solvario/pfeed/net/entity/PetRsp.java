/*
 * Serializable holder whose single field is a PetBean, null when unset.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;

public class PetRsp implements Serializable {

    public PetBean pet;

}
