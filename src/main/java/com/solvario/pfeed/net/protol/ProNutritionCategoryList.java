/*
 * GET request for the nutrition categories of one pet kind, parsed as FoodCategoryListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;

public class ProNutritionCategoryList extends Protocol<FoodCategoryListRsp> {

    private int mPetKind;

    public ProNutritionCategoryList(int kind) {
        mPetKind = kind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/nutrition_categories";
        config.requestMethod = RequestMethod.GET;
        // pet_kind is sent for every value, zero included, so this class cannot ask for a list
        // that is not filtered by kind.
        config.addParam("pet_kind", mPetKind);
    }
}
