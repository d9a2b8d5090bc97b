/*
 * Removes a cookbook from the user's collection with a DELETE on the same collections path that
 * ProUserCollectCookbook posts to. Only the cookbook id is needed.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户取消收藏菜谱
 * @param cookbook_id 菜谱id
 */
public class ProUserUnCollectCookbook extends Protocol<Void>{

    private int mCookbookId;

    public ProUserUnCollectCookbook(int cookbook_id){
        mCookbookId = cookbook_id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/collections";
        config.requestMethod = RequestMethod.DELETE;
    }
}
