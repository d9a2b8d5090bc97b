/*
 * Describes a POST that creates a pet event reminder with a time, title, note and repeat settings.
 * Category and sub-category are sent only when they are non-zero.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class ProCreateEventRemind extends Protocol<NeedProRsp> {

    private int mPetId;
    private int mCategoryId;
    private int mSubCategoryId;
    private String mTime;
    private String mTitle;
    private String mNote;
    private int mRepeatKind;
    private int mRepeatInterval;

    /**
     * The constructor takes note last, after the repeat fields, so callers must pass arguments in
     * this order rather than the order config sends them.
     */
    public ProCreateEventRemind(int petId, int categoryId, int subCategoryId, String time, String title, int repeatKind, int repeatInterval, String note) {
        mPetId = petId;
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
        mTime = time;
        mTitle = title;
        mNote = note;
        mRepeatKind = repeatKind;
        mRepeatInterval = repeatInterval;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_reminds";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_id", mPetId);
        if (mCategoryId != 0) {
            config.addParam("category_id", mCategoryId);
        }
        if(mSubCategoryId != 0){
            config.addParam("sub_category_id", mSubCategoryId);
        }
        // Repeat kind and interval are always sent, even as zero, unlike the category ids above,
        // which are dropped when zero.
        config.addParam("repeat_kind", mRepeatKind);
        config.addParam("time", mTime);
        config.addParam("title", mTitle);
        config.addParam("note", mNote);
        config.addParam("repeat_interval", mRepeatInterval);
    }

}
