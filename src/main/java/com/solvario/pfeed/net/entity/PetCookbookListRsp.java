/*
 * Serializable holder for a cookbooks list of CookbookBean entries, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetCookbookListRsp implements Serializable {

    public ArrayList<CookbookBean> cookbooks;

}
