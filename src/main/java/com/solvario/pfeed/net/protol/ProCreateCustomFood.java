/*
 * Describes a POST that creates a user-defined food for a pet kind and category. The constructor
 * keeps a reference to the CustomFoodBean. Config copies the bean's title and each nutrient
 * attribute into a parameter of the same name, so the bean's values are read when config runs, not
 * when the object is built.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.CustomFoodBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProCreateCustomFood extends Protocol<Void> {

    private CustomFoodBean mFood;
    private int mPetKind;
    private int mCategoryId;

    /**
     * food must be non-null before config runs, since every attribute is read from it there. Pet
     * kind and category id are sent as given, including zero.
     */
    public ProCreateCustomFood(int petKind, int categoryId, CustomFoodBean food) {
        mPetKind = petKind;
        mCategoryId = categoryId;
        mFood = food;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/custom_foods";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_kind", mPetKind);
        config.addParam("category_id", mCategoryId);
        // Adding a nutrient means adding both a bean field and a line here, with the parameter
        // name matching the bean field name.
        config.addParam("title", mFood.title);
        config.addParam("attr_calory", mFood.attr_calory);
        config.addParam("attr_carbohydrates", mFood.attr_carbohydrates);
        config.addParam("attr_water", mFood.attr_water);
        config.addParam("attr_protein", mFood.attr_protein);
        config.addParam("attr_choline", mFood.attr_choline);
        config.addParam("attr_fat", mFood.attr_fat);
        config.addParam("attr_ca", mFood.attr_ca);
        config.addParam("attr_p", mFood.attr_p);
        config.addParam("attr_fe", mFood.attr_fe);
        config.addParam("attr_zn", mFood.attr_zn);
        config.addParam("attr_cu", mFood.attr_cu);
        config.addParam("attr_mn", mFood.attr_mn);
        config.addParam("attr_i", mFood.attr_i);
        config.addParam("attr_va", mFood.attr_va);
        config.addParam("attr_vb", mFood.attr_vb);
        config.addParam("attr_vd", mFood.attr_vd);
        config.addParam("attr_ve", mFood.attr_ve);
        config.addParam("attr_na", mFood.attr_na);
        config.addParam("attr_ka", mFood.attr_ka);
        config.addParam("attr_mg", mFood.attr_mg);
        config.addParam("attr_dha", mFood.attr_dha);
        config.addParam("attr_epa", mFood.attr_epa);
        config.addParam("attr_bone", mFood.attr_bone);
    }

}
