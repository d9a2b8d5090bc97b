/*
 * Asks for a recommended volume of one nutrition item for a pet, sending the pet and nutrition
 * ids, the current volume and four attribute values as GET query parameters.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.GetNutritionRecommendVolumeRsp;

public class NutritionRecommendVolume extends ApiRequest<GetNutritionRecommendVolumeRsp> {

    private int petId;
    private int nutritionId;
    private float volume;
    private float attrCal;
    private float attrCa;
    private float attrP;
    private float attrI;

    /**
     * The arguments cal, ca, p and i map in order to attr_cal, attr_ca, attr_p and attr_i, so
     * swapping positions sends the values under the wrong keys without any error.
     */
    public NutritionRecommendVolume(int petId, int nutritionId, float volume, float cal, float ca,
                                    float p, float i) {
        this.petId = petId;
        this.nutritionId = nutritionId;
        this.volume = volume;
        this.attrCal = cal;
        this.attrCa = ca;
        this.attrP = p;
        this.attrI = i;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/nutrition_recommend_volume";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        params.addParam("nutrition_id", nutritionId);
        params.addParam("volume", volume);
        params.addParam("attr_cal", attrCal);
        params.addParam("attr_ca", attrCa);
        params.addParam("attr_p", attrP);
        params.addParam("attr_i", attrI);
        // version is fixed at 2 on every call.
        params.addParam("version", 2);
    }
}
