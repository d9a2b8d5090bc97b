/*
 * Serializable wrapper for a list of PetBean items, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPetRsp implements Serializable {
    public ArrayList<PetBean> pets;
}
