/*
 * Serializable wrapper for an article list; the list is null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.ArticleBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleIndexRsp implements Serializable {
    public ArrayList<ArticleBean> articles;
}
