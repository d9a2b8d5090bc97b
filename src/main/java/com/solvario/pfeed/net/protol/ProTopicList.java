/*
 * Builds a GET for a list of topics that can be filtered by pet kind, user and category and paged
 * with a last_id value. Each filter is only added when it differs from its "unset" value.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.TopicListRsp;

public class ProTopicList extends Protocol<TopicListRsp> {
    private int mLastId;
    private int mPetKind;
    private int mUserId;
    private int mCategoryId;

    public ProTopicList(int lastId, int petKind, int userId, int categoryId) {
        mLastId = lastId;
        mPetKind = petKind;
        mUserId = userId;
        mCategoryId = categoryId;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics";
        conf.requestMethod = RequestMethod.GET;

        // Pet kind uses -1 as its unset value, unlike the other fields, so a pet kind of 0 is
        // still sent.
        if (mPetKind != -1) {
            conf.addParam("pet_kind", mPetKind);
        }
        // Last id, user id and category id treat 0 as unset. For example, new ProTopicList(0, -1,
        // 5, 0) adds only user_id=5.
        if (mLastId != 0) {
            conf.addParam("last_id", mLastId);
        }
        if (mUserId != 0) {
            conf.addParam("user_id", mUserId);
        }
        if (mCategoryId != 0) {
            conf.addParam("category_id", mCategoryId);
        }
    }
}
