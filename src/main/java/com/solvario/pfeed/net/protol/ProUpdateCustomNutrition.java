/*
 * Updates a user-defined nutrition item with a PUT of its category, title, unit and nutrient
 * fields from a CustomNutritionBean. The declared result type is Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.CustomNutritionBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProUpdateCustomNutrition extends Protocol<Void> {
    private int mFoodId;
    private int mCategoryId;
    private CustomNutritionBean mFood;

    /**
     * The bean is kept by reference, and its fields are read only when config is called.
     */
    public ProUpdateCustomNutrition(int foodId, int categoryId, CustomNutritionBean food) {
        mFoodId = foodId;
        mCategoryId = categoryId;
        mFood = food;
    }

    @Override
    public void config(ProtocolConfig conf) {
        // This mirrors the custom food update but uses the custom_nutritions path, so id 7 gives
        // /api/sgr/cookbooks/custom_nutritions/7.
        conf.api = "/api/sgr/cookbooks/custom_nutritions/" + mFoodId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("category_id", mCategoryId);
        // mFood must be non-null when config runs. Compared with the custom food update, this set
        // adds unit and attr_valine and omits fields such as attr_calory, attr_fat and attr_bone.
        conf.addParam("title", mFood.title);
        conf.addParam("unit", mFood.unit);
        conf.addParam("attr_ca", mFood.attr_ca);
        conf.addParam("attr_p", mFood.attr_p);
        conf.addParam("attr_zn", mFood.attr_zn);
        conf.addParam("attr_cu", mFood.attr_cu);
        conf.addParam("attr_fe", mFood.attr_fe);
        conf.addParam("attr_mn", mFood.attr_mn);
        conf.addParam("attr_i", mFood.attr_i);
        conf.addParam("attr_va", mFood.attr_va);
        conf.addParam("attr_vb", mFood.attr_vb);
        conf.addParam("attr_vd", mFood.attr_vd);
        conf.addParam("attr_ve", mFood.attr_ve);
        conf.addParam("attr_na", mFood.attr_na);
        conf.addParam("attr_ka", mFood.attr_ka);
        conf.addParam("attr_mg", mFood.attr_mg);
        conf.addParam("attr_valine", mFood.attr_valine);
        conf.addParam("attr_dha", mFood.attr_dha);
        conf.addParam("attr_epa", mFood.attr_epa);
    }
}
