/*
 * Describes a POST that creates a user-defined nutrition item for a pet kind and category. When
 * config runs, it copies the bean's title, unit and nutrient attributes into parameters with the
 * same names.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.CustomNutritionBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProCreateCustomNutrition extends Protocol<Void> {

    private CustomNutritionBean mFood;
    private int mPetKind;
    private int mCategoryId;

    /**
     * food must be non-null by the time config runs, because config dereferences it for every
     * parameter.
     */
    public ProCreateCustomNutrition(int petKind, int categoryId, CustomNutritionBean food) {
        mPetKind = petKind;
        mCategoryId = categoryId;
        mFood = food;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/custom_nutritions";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_kind", mPetKind);
        config.addParam("category_id", mCategoryId);
        config.addParam("title", mFood.title);
        // Unlike the custom food request, this one sends a unit and a valine value. It has no
        // calorie, carbohydrate, water, protein, choline, fat or bone attributes.
        config.addParam("unit", mFood.unit);
        config.addParam("attr_ca", mFood.attr_ca);
        config.addParam("attr_p", mFood.attr_p);
        config.addParam("attr_zn", mFood.attr_zn);
        config.addParam("attr_cu", mFood.attr_cu);
        config.addParam("attr_fe", mFood.attr_fe);
        config.addParam("attr_mn", mFood.attr_mn);
        config.addParam("attr_i", mFood.attr_i);
        config.addParam("attr_va", mFood.attr_va);
        config.addParam("attr_vb", mFood.attr_vb);
        config.addParam("attr_vd", mFood.attr_vd);
        config.addParam("attr_ve", mFood.attr_ve);
        config.addParam("attr_na", mFood.attr_na);
        config.addParam("attr_ka", mFood.attr_ka);
        config.addParam("attr_mg", mFood.attr_mg);
        config.addParam("attr_valine", mFood.attr_valine);
        config.addParam("attr_dha", mFood.attr_dha);
        config.addParam("attr_epa", mFood.attr_epa);
    }

}
