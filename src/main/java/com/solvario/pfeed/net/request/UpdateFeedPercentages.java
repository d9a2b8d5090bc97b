/*
 * PUTs a new title and percentages string onto an existing feed percentages entry named by its id
 * in the path. For example, 3 gives /api/sgr/feed_percentages/3, and the response type is Void.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class UpdateFeedPercentages extends ApiRequest<Void> {
    private String title;
    private int percentageId;
    private String percentages;

    public UpdateFeedPercentages(int percentageId,String title,String percentages){
        this.percentageId = percentageId;
        this.title = title;
        this.percentages = percentages;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/feed_percentages/"+percentageId;
        params.method = RequestMethod.PUT;
        params.addParam("title",title);
        // Both keys are passed on every call, with no null or empty check.
        params.addParam("percentages",percentages);
    }
}
