/*
 * Builds the DELETE request for a category, choosing the path from a kind string.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteEventCategory extends Protocol<Void> {
    private int mId;
    private String mKind;

    public ProDeleteEventCategory(int id) {
        mId = id;
        mKind = "event";
    }

    public ProDeleteEventCategory(int id, String kind) {
        mId = id;
        mKind = kind;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Only the exact string product selects product categories. Event, the one-argument
        // default, or any other value selects event categories, and a null kind throws here.
        if (mKind.equals("product")) {
            config.api = "/api/sgr/keep_product_categories/" + mId;
        } else {
            config.api = "/api/sgr/pet_event_categories/" + mId;
        }

        config.requestMethod = RequestMethod.DELETE;
    }
}
