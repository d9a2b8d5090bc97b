/*
 * Adds a cookbook to the user's collection with a POST to its collections sub-path.
 * ProUserUnCollectCookbook sends DELETE to the same path to undo it.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户收藏菜谱
 * @param cookbook_id 菜谱id
 */
public class ProUserCollectCookbook extends Protocol<Void>{

    private int mCookbookId;

    public ProUserCollectCookbook(int cookbook_id){
        mCookbookId = cookbook_id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/collections";
        config.requestMethod = RequestMethod.POST;
    }
}
