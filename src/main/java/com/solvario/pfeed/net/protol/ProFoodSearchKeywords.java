/*
 * Requests the cookbook search keywords for one pet kind by GET.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;

public class ProFoodSearchKeywords extends Protocol<FoodSearchKeywordListRsp> {

    private int mPetKind;

    public ProFoodSearchKeywords(int petKind) {
        mPetKind = petKind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/search_keywords";
        config.requestMethod = RequestMethod.GET;
        // The pet kind goes out under the key "kind", not "pet_kind" as in the other cookbook
        // requests here.
        config.addParam("kind", mPetKind);
    }
}
