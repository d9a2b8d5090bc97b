/*
 * Updates a custom nutrition entry by PUT to its id path, sending the category, title, unit and
 * each nutrient attr_ value from the bean. It sends the same fields as
 * CreateCustomNutritionRequest except pet_kind, with the id carried in the URL instead.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.CustomNutritionBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class UpdateCustomNutritionRequest extends ApiRequest<Void> {

    private int nutritionId;
    private int categoryId;
    /**
     * A null bean is caught only when configure reads its title, as a NullPointerException.
     */
    private CustomNutritionBean nutrition;

    public UpdateCustomNutritionRequest(int nutritionId, int category_id, CustomNutritionBean nutrition) {
        this.nutritionId = nutritionId;
        this.categoryId = category_id;
        this.nutrition = nutrition;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/custom_nutritions/" + nutritionId;
        params.method = RequestMethod.PUT;
        // Parameter names are written out by hand, so any change to the bean's nutrient fields
        // needs matching lines here and in the create request.
        params.addParam("category_id", categoryId);
        params.addParam("title", nutrition.title);
        params.addParam("unit", nutrition.unit);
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
