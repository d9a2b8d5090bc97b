/*
 * GET request for a recommended nutrition volume for one pet, given a nutrition item, a volume and
 * four attribute values, parsed as GetNutritionRecommendVolumeRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.GetNutritionRecommendVolumeRsp;

public class ProGetNutritionRecommendVolume extends
        Protocol<GetNutritionRecommendVolumeRsp> {

    private int mPetId;
    private int mNutritionId;
    private float mVolume;
    private float mAttrCal;
    private float mAttrCa;
    private float mAttrP;
    private float mAttrI;

    /**
     * Arguments are stored as given, with no checks; the four attribute floats are positional, so
     * swapping two of them, such as attrCa and attrP, sends the wrong values without any error.
     */
    public ProGetNutritionRecommendVolume(int petId, int nutritionId,
            float volume, float attrCal, float attrCa, float attrP, float attrI) {
        mPetId = petId;
        mNutritionId = nutritionId;
        mVolume = volume;
        mAttrCal = attrCal;
        mAttrCa = attrCa;
        mAttrP = attrP;
        mAttrI = attrI;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/nutrition_recommend_volume";
        config.requestMethod = RequestMethod.GET;

        // All seven parameters are sent every time, zeros included, unlike the requests here that
        // drop zero ids.
        config.addParam("pet_id", mPetId);
        config.addParam("nutrition_id", mNutritionId);
        config.addParam("volume", mVolume);
        config.addParam("attr_cal", mAttrCal);
        config.addParam("attr_ca", mAttrCa);
        config.addParam("attr_p", mAttrP);
        config.addParam("attr_i", mAttrI);
    }
}
