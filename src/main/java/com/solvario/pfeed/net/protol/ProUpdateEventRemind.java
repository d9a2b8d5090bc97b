/*
 * Updates a pet event reminder by id with a PUT of its time, title, note and repeat settings.
 * Category and sub-category are added only when they are non-zero.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class ProUpdateEventRemind extends Protocol<NeedProRsp> {
    private int mId;
    private int mCategoryId;
    private int mSubCategoryId;
    private String mTime;
    private String mTitle;
    private String mNote;
    private int mRepeatKind;
    private int mRepeatInterval;

    /**
     * note is the last constructor argument but is sent before the repeat fields, because the
     * parameter order in config does not follow the constructor order.
     */
    public ProUpdateEventRemind(int id, int categoryId, int subCategoryId, String time, String title, int repeatKind, int repeatInterval, String note) {
        mId = id;
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
        mTime = time;
        mTitle = title;
        mNote = note;
        mRepeatKind = repeatKind;
        mRepeatInterval = repeatInterval;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/pet_event_reminds/" + mId;
        conf.requestMethod = RequestMethod.PUT;

        // A value of 0 marks an unset category or sub-category and leaves that parameter out.
        if (mCategoryId != 0) {
            conf.addParam("category_id", mCategoryId);
        }
        if (mSubCategoryId != 0) {
            conf.addParam("sub_category_id", mSubCategoryId);
        }
        // Time, title, note, repeat kind and repeat interval are always sent with whatever values
        // they hold, including null strings and zero integers.
        conf.addParam("time", mTime);
        conf.addParam("title", mTitle);
        conf.addParam("note", mNote);
        conf.addParam("repeat_kind", mRepeatKind);
        conf.addParam("repeat_interval", mRepeatInterval);
    }
}
