/*
 * Describes a POST that creates a custom feed percentage for a user pet, with the pet id in the
 * path and the title and percentages sent as parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class ProCreateFeedPercentage extends Protocol<NeedProRsp> {

    private int mId;
    private String mTitle;
    /**
     * Percentages are sent as one pre-built string, and this class neither parses it nor checks
     * its format.
     */
    private String mPercentages;

    public ProCreateFeedPercentage(int id, String title, String percentages) {
        mId = id;
        mTitle = title;
        mPercentages = percentages;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets/" + mId + "/custom_feed_percentages";
        config.requestMethod = RequestMethod.POST;

        config.addParam("title", mTitle);
        config.addParam("percentages", mPercentages);
    }

}
