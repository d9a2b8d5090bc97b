/*
 * Creates a user-defined food for a pet kind and category by POST. The title and each nutrient
 * value of the CustomFoodBean are copied into form parameters named after the bean's fields. The
 * bean must therefore be non-null, and its field set must match what the server reads.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.CustomFoodBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CreateCustomFoodRequest extends ApiRequest<Void> {

    private int petKind;
    private int categoryId;
    /**
     * Read field by field only in configure, so a null bean throws NullPointerException there and
     * not in the constructor.
     */
    private CustomFoodBean food;

    public CreateCustomFoodRequest(int pet_kind, int category_id, CustomFoodBean food) {
        this.petKind = pet_kind;
        this.categoryId = category_id;
        this.food = food;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/custom_foods";
        params.method = RequestMethod.POST;
        // pet_kind is sent only on creation; the update request puts the food id in the URL and
        // omits pet_kind.
        params.addParam("pet_kind", petKind);
        params.addParam("category_id", categoryId);
        // Parameter names mirror the bean's field names one to one. A nutrient added to the bean
        // needs a matching line here and in UpdateCustomFoodRequest, because each name is written
        // out by hand.
        params.addParam("title", food.title);
        params.addParam("attr_calory", food.attr_calory);
        params.addParam("attr_carbohydrates", food.attr_carbohydrates);
        params.addParam("attr_water", food.attr_water);
        params.addParam("attr_protein", food.attr_protein);
        params.addParam("attr_choline", food.attr_choline);
        params.addParam("attr_fat", food.attr_fat);
        params.addParam("attr_ca", food.attr_ca);
        params.addParam("attr_p", food.attr_p);
        params.addParam("attr_fe", food.attr_fe);
        params.addParam("attr_zn", food.attr_zn);
        params.addParam("attr_cu", food.attr_cu);
        params.addParam("attr_mn", food.attr_mn);
        params.addParam("attr_i", food.attr_i);
        params.addParam("attr_va", food.attr_va);
        params.addParam("attr_vb", food.attr_vb);
        params.addParam("attr_vd", food.attr_vd);
        params.addParam("attr_ve", food.attr_ve);
        params.addParam("attr_na", food.attr_na);
        params.addParam("attr_ka", food.attr_ka);
        params.addParam("attr_mg", food.attr_mg);
        params.addParam("attr_dha", food.attr_dha);
        params.addParam("attr_epa", food.attr_epa);
        params.addParam("attr_bone", food.attr_bone);
        params.addParam("attr_valine", food.attr_valine);
    }
}
