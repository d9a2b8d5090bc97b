/*
 * Serializable wrapper for a comment list; null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CommentBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentsRsp implements Serializable {
    public ArrayList<CommentBean> comments;
}
