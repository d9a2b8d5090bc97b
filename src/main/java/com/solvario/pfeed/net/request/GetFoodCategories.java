/*
 * Lists food categories for a pet kind with GET. The kind is always added as "pet_kind", with no
 * -1 check of the kind GetMyPets makes, and the reply is parsed as FoodCategoryListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;

public class GetFoodCategories extends ApiRequest<FoodCategoryListRsp> {
    private int petKind;

    public GetFoodCategories(int petKind) {
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/food_categories";
        params.method = RequestMethod.GET;
        params.addParam("pet_kind", petKind);
    }
}
