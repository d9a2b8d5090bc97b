/*
 * Requests a page of pet event reminders by GET, with optional pet and category filters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.EventRemindListRsp;

public class ProEventRemindList extends Protocol<EventRemindListRsp> {

    private int mPetId;
    private int mPage;
    private int mCategoryId;
    private int mSubCategoryId;

    public ProEventRemindList(int petId, int page, int categoryId, int subCategoryId) {
        mPetId = petId;
        mPage = page;
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_reminds";
        config.requestMethod = RequestMethod.GET;
        // has_repeat is sent as 1 on every call, and no constructor argument changes it.
        config.addParam("has_repeat", 1);
        config.addParam("page", mPage);
        // An id of zero counts as unset and its key is left out, so ProEventRemindList(0, 1, 0, 0)
        // asks for page 1 with no filters.
        if(mPetId != 0){
            config.addParam("pet_id", mPetId);
        }
        if(mCategoryId != 0){
            config.addParam("category_id", mCategoryId);
        }
        if(mSubCategoryId != 0){
            config.addParam("sub_category_id", mSubCategoryId);
        }
    }
}
