/*
 * Likes a cookbook with a POST to its likes sub-path, carrying no parameters.
 * ProUserUnLikeCookbook sends DELETE to the same path to undo it.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户点赞菜谱
 * @param cookbook_id 菜谱id
 */
public class ProUserLikeCookbook extends Protocol<Void>{

    private int mCookbookId;

    public ProUserLikeCookbook(int cookbook_id){
        mCookbookId = cookbook_id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/likes";
        config.requestMethod = RequestMethod.POST;
    }
}
