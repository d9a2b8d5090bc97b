/*
 * Posts a copy request for one cookbook: the source cookbook id goes into the URL, while the
 * target pet id, new title, day count and weight travel as the pet_id, title, days_count and
 * weight parameters.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CopyCookbookRsp;

public class CookbookCopy extends ApiRequest<CopyCookbookRsp> {

    private int cookbookId;
    private int petId;
    private String title;
    /**
     * A float, so a fractional day count such as 1.5 is passed through unrounded, unlike the int
     * weight.
     */
    private float daysCount;
    private int weight;

    public CookbookCopy(int cookbookId, int petId, String title, float daysCount, int weight) {
        this.cookbookId = cookbookId;
        this.petId = petId;
        this.title = title;
        this.daysCount = daysCount;
        this.weight = weight;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/copy";
        params.method = RequestMethod.POST;
        params.addParam("pet_id", petId);
        params.addParam("title", title);
        params.addParam("days_count", daysCount);
        params.addParam("weight", weight);
    }
}
