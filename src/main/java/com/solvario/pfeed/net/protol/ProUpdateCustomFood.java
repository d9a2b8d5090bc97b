/*
 * Updates a user-defined food with a PUT that sends its category and a fixed set of nutrient
 * fields read from a CustomFoodBean. The declared result type is Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.CustomFoodBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProUpdateCustomFood extends Protocol<Void> {
    private int mFoodId;
    private int mCategoryId;
    private CustomFoodBean mFood;

    /**
     * The bean is held by reference and only read inside config, so the field values it holds at
     * that moment are the ones sent.
     */
    public ProUpdateCustomFood(int foodId, int categoryId, CustomFoodBean food) {
        mFoodId = foodId;
        mCategoryId = categoryId;
        mFood = food;
    }

    @Override
    public void config(ProtocolConfig conf) {
        // The food id forms the last path segment, so id 7 gives
        // /api/sgr/cookbooks/custom_foods/7.
        conf.api = "/api/sgr/cookbooks/custom_foods/" + mFoodId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("category_id", mCategoryId);
        // mFood must be non-null when config runs, because every line from here dereferences it.
        // Each bean field is copied into a parameter of the same name.
        conf.addParam("title", mFood.title);
        conf.addParam("attr_calory", mFood.attr_calory);
        conf.addParam("attr_carbohydrates", mFood.attr_carbohydrates);
        conf.addParam("attr_water", mFood.attr_water);
        conf.addParam("attr_protein", mFood.attr_protein);
        conf.addParam("attr_choline", mFood.attr_choline);
        conf.addParam("attr_fat", mFood.attr_fat);
        conf.addParam("attr_ca", mFood.attr_ca);
        conf.addParam("attr_p", mFood.attr_p);
        conf.addParam("attr_fe", mFood.attr_fe);
        conf.addParam("attr_zn", mFood.attr_zn);
        conf.addParam("attr_cu", mFood.attr_cu);
        conf.addParam("attr_mn", mFood.attr_mn);
        conf.addParam("attr_i", mFood.attr_i);
        conf.addParam("attr_va", mFood.attr_va);
        conf.addParam("attr_vb", mFood.attr_vb);
        conf.addParam("attr_vd", mFood.attr_vd);
        conf.addParam("attr_ve", mFood.attr_ve);
        conf.addParam("attr_na", mFood.attr_na);
        conf.addParam("attr_ka", mFood.attr_ka);
        conf.addParam("attr_mg", mFood.attr_mg);
        conf.addParam("attr_dha", mFood.attr_dha);
        conf.addParam("attr_epa", mFood.attr_epa);
        conf.addParam("attr_bone", mFood.attr_bone);
    }
}
