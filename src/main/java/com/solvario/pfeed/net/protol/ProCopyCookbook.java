/*
 * Describes a POST that copies an existing cookbook. The source cookbook is named in the path, and
 * the target pet, new title, day count and weight are sent as parameters. The constructor only
 * stores values, and config builds the request from them.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CopyCookbookRsp;

public class ProCopyCookbook extends Protocol<CopyCookbookRsp> {

    private int mId;
    private int mPetId;
    private String mTitle;
    /**
     * Kept as a float so that a fractional day count such as 1.5 is sent as is.
     */
    private float mDaysCount;
    private int mWeight;

    public ProCopyCookbook(int id, int petId, String title, float daysCount, int weight) {
        mId = id;
        mPetId = petId;
        mTitle = title;
        mDaysCount = daysCount;
        mWeight = weight;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mId + "/copy";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_id", mPetId);
        config.addParam("title", mTitle);
        config.addParam("days_count", mDaysCount);
        config.addParam("weight", mWeight);
    }

}
