/*
 * Requests the cookbook food categories for one pet kind by GET; the kind is always sent as
 * pet_kind, zero included, and the response is parsed as a FoodCategoryListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;

public class ProFoodCategoryList extends Protocol<FoodCategoryListRsp> {

    private int mPetKind;

    public ProFoodCategoryList(int petKind) {
        mPetKind = petKind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/food_categories";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_kind", mPetKind);
    }
}
