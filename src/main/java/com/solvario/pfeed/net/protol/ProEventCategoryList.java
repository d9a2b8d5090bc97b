/*
 * Fetches a category list for either events or keep products, with the endpoint chosen from a kind
 * string.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;

public class ProEventCategoryList extends Protocol<EventCategoryListRsp> {

    private String mKind;

    public ProEventCategoryList() {
        mKind = "event";
    }

    public ProEventCategoryList(String kind) {
        mKind = kind;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Only the exact string "product" selects the keep-product categories; any other kind
        // falls through to the pet event categories, and a null kind throws a NullPointerException
        // here.
        if(mKind.equals("product")){
            config.api = "/api/sgr/keep_product_categories";
        }else{
            config.api = "/api/sgr/pet_event_categories";
        }
        config.requestMethod = RequestMethod.GET;
    }
}
