/*
 * Renames a category with a PUT of its title. The kind string decides whether the keep-product or
 * the pet-event category endpoint is used.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class ProUpdateEventCategory extends Protocol<NeedProRsp> {
    private int mId;
    private String mTitle;
    private String mKind;

    public ProUpdateEventCategory(int id, String title, String kind) {
        mId = id;
        mTitle = title;
        mKind = kind;
    }

    @Override
    public void config(ProtocolConfig conf) {
        // Only the exact string "product" selects the product path, and every other kind goes to
        // pet_event_categories. A null kind throws here, because equals is called on it.
        if (mKind.equals("product")) {
            conf.api = "/api/sgr/keep_product_categories/" + mId;
        } else {
            conf.api = "/api/sgr/pet_event_categories/" + mId;
        }
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("title", mTitle);
    }
}
