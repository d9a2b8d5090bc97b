/*
 * Bundles a cookbook detail bean with a pet bean in one serializable response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookDetailBean;
import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;

public class CookbookDetailRsp implements Serializable {
    public CookbookDetailBean cookbook;
    public PetBean pet;
}
