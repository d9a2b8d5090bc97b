/*
 * Pairs an int rank_id with a cookbooks list of CookbookListBean, not the CookbookBean used in
 * PetCookbookListRsp.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCookbookListRsp implements Serializable {

    public int rank_id;
    public ArrayList<CookbookListBean> cookbooks;

}
