/*
 * Pairs one cookbook detail bean with its comment list in a serializable response; both fields
 * start null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.model.CommunityCookbookDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityCookbookDetailRsp implements Serializable {
    public CommunityCookbookDetailBean cookbook;
    public ArrayList<CommentBean> comments;

}
