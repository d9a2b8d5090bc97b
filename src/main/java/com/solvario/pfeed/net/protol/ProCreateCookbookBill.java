/*
 * Describes a POST that creates a cookbook bill from a list of cookbook ids and a title. The ids
 * are held as a Gson JsonArray, unlike the org.json JSONArray used for food lists elsewhere in
 * this package.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;
import com.google.gson.JsonArray;

public class ProCreateCookbookBill extends Protocol<CookbookBillDetailRsp> {

    private JsonArray mCookbookIds;
    private String mTitle;

    public ProCreateCookbookBill(JsonArray cookbookIds, String title) {
        mCookbookIds = cookbookIds;
        mTitle = title;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price/cookbook_bills";
        config.requestMethod = RequestMethod.POST;

        config.addParam("cookbook_ids", mCookbookIds);
        config.addParam("title", mTitle);
    }

}
