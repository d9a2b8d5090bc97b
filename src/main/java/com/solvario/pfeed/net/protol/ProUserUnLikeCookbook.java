/*
 * Withdraws a like on a cookbook with a DELETE on the likes path that ProUserLikeCookbook posts
 * to. It sends no parameters beyond the id in the path.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户取消点赞菜谱
 * @param cookbook_id 菜谱id
 */
public class ProUserUnLikeCookbook extends Protocol<Void>{

    private int mCookbookId;

    public ProUserUnLikeCookbook(int cookbook_id){
        mCookbookId = cookbook_id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/likes";
        config.requestMethod = RequestMethod.DELETE;
    }
}
