/*
 * Lists nutrition categories for a pet kind with GET, always sending "pet_kind". It parses the
 * same FoodCategoryListRsp type as GetFoodCategories and differs from it only in the path.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodCategoryListRsp;

public class GetNutritionCategories extends ApiRequest<FoodCategoryListRsp> {
    private int petKind;

    public GetNutritionCategories(int petKind) {
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/nutrition_categories";
        params.method = RequestMethod.GET;
        params.addParam("pet_kind", petKind);
    }
}
