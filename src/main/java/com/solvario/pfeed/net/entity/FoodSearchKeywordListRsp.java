/*
 * Serializable wrapper for a SearchKeywordBean list named keywords, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.SearchKeywordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodSearchKeywordListRsp implements Serializable {
    public ArrayList<SearchKeywordBean> keywords;
}
