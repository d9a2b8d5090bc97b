package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedPercentageCategoriesRsp implements Serializable {
    public ArrayList<FeedCategoryBean> feed_categories;
}
