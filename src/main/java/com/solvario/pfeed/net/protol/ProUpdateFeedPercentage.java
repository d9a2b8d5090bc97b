/*
 * Updates one custom feed percentage set belonging to a user pet, with a PUT of its title and
 * percentages string. The result type is Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProUpdateFeedPercentage extends Protocol<Void> {
    private int mId;
    private int mPercentageId;
    private String mTitle;
    private String mPercentages;

    public ProUpdateFeedPercentage(int id, int percentageId, String title, String percentages) {
        mId = id;
        mPercentageId = percentageId;
        mTitle = title;
        mPercentages = percentages;
    }

    @Override
    public void config(ProtocolConfig conf) {
        // Both ids go into the path. An mId of 3 and a percentage id of 9 give
        // /api/sgr/user_pets/3/custom_feed_percentages/9.
        conf.api = "/api/sgr/user_pets/" + mId + "/custom_feed_percentages/" + mPercentageId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("title", mTitle);
        conf.addParam("percentages", mPercentages);
    }
}
