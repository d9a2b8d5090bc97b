/*
 * Holds the banner and article lists together in one serializable response; both start null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.ArticleBean;
import com.solvario.pfeed.model.BannerBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeIndexRsp implements Serializable {
    public ArrayList<BannerBean> banners;
    public ArrayList<ArticleBean> articles;
}
