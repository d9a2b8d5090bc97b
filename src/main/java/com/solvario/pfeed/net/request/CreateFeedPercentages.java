/*
 * POSTs a new feed percentages entry with a title, a pet kind and a percentages string, and
 * expects a NeedProRsp back.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class CreateFeedPercentages extends ApiRequest<NeedProRsp> {
    private String title;
    /**
     * The initializer of 0 has no effect on sent requests, because the only constructor always
     * overwrites it.
     */
    private int petKind = 0;
    private String percentages;

    public CreateFeedPercentages (int petKind,String title,String percentages){
        this.title = title;
        this.petKind = petKind;
        this.percentages = percentages;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/feed_percentages";
        params.method = RequestMethod.POST;
        params.addParam("title",title);
        params.addParam("pet_kind",petKind);
        // The percentages value goes out as one ready-made string. This class neither builds nor
        // validates its contents.
        params.addParam("percentages",percentages);
    }
}
