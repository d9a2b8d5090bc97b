/*
 * Creates a custom nutrition entry for a pet kind and category by POST. It copies the bean's
 * title, unit and nutrient attr_ values into form parameters of the same names. Unlike the food
 * bean, it carries a unit and has no calory, carbohydrates, water, protein, fat or bone values.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.CustomNutritionBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CreateCustomNutritionRequest extends ApiRequest<Void> {

    private int petKind;
    private int categoryId;
    /**
     * Dereferenced only in configure, so a null bean fails there with NullPointerException.
     */
    private CustomNutritionBean nutrition;

    public CreateCustomNutritionRequest(int pet_kind, int category_id, CustomNutritionBean nutrition) {
        this.petKind = pet_kind;
        this.categoryId = category_id;
        this.nutrition = nutrition;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/custom_nutritions";
        params.method = RequestMethod.POST;
        params.addParam("pet_kind", petKind);
        params.addParam("category_id", categoryId);
        params.addParam("title", nutrition.title);
        // unit is sent alongside the title; the custom food requests have no such field.
        params.addParam("unit", nutrition.unit);
        // This list of attr_ parameters must stay in step with UpdateCustomNutritionRequest, which
        // sends the same fields by the same hand-written names.
        params.addParam("attr_ca", nutrition.attr_ca);
        params.addParam("attr_p", nutrition.attr_p);
        params.addParam("attr_zn", nutrition.attr_zn);
        params.addParam("attr_cu", nutrition.attr_cu);
        params.addParam("attr_fe", nutrition.attr_fe);
        params.addParam("attr_mn", nutrition.attr_mn);
        params.addParam("attr_i", nutrition.attr_i);
        params.addParam("attr_va", nutrition.attr_va);
        params.addParam("attr_vb", nutrition.attr_vb);
        params.addParam("attr_vd", nutrition.attr_vd);
        params.addParam("attr_ve", nutrition.attr_ve);
        params.addParam("attr_na", nutrition.attr_na);
        params.addParam("attr_ka", nutrition.attr_ka);
        params.addParam("attr_mg", nutrition.attr_mg);
        params.addParam("attr_valine", nutrition.attr_valine);
        params.addParam("attr_dha", nutrition.attr_dha);
        params.addParam("attr_epa", nutrition.attr_epa);
        params.addParam("attr_choline", nutrition.attr_choline);
    }
}
