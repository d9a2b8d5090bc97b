/*
 * Describes a POST that creates a category under one of two endpoints, chosen by kind, and sends
 * only its title.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class ProCreateEventCategory extends Protocol<NeedProRsp> {

    private String mTitle;
    private String mKind;

    public ProCreateEventCategory(String title, String kind) {
        mTitle = title;
        mKind = kind;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Only the exact string product selects keep product categories, and any other kind goes
        // to pet event categories. A null kind throws NullPointerException here.
        if (mKind.equals("product")) {
            config.api = "/api/sgr/keep_product_categories";
        }
        else{
            config.api = "/api/sgr/pet_event_categories";
        }

        config.requestMethod = RequestMethod.POST;

        config.addParam("title", mTitle);

    }

}
