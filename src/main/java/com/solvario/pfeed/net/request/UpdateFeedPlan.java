/*
 * PUTs changes to an existing feed plan named by its id in the path. It always sends foods,
 * nutritions, title and status, and sends note only when it is non-empty. The reply is read as a
 * NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class UpdateFeedPlan extends ApiRequest<NeedProRsp> {
    private int planId;
    private int status;
    private JSONArray foods;
    private JSONArray nutritions;
    private String title;
    private String note;

    /**
     * Unlike CreateFeedPlan, no pet id is sent, because the plan id in the path names the target.
     * Status is an int passed through as given.
     */
    public UpdateFeedPlan(int planId,int status,JSONArray foods,JSONArray nutritions,String title,String note){
        this.planId = planId;
        this.title = title;
        this.note = note;
        this.foods = foods;
        this.nutritions = nutritions;
        this.status = status;
        this.note = note;
    }
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans/"+planId;
        params.method = RequestMethod.PUT;
        params.addParam("foods",foods);
        params.addParam("nutritions",nutritions);
        params.addParam("title",title);
        params.addParam("status",status);
        // An empty note and a null note both omit the key, so they produce the same request.
        if(!TextUtils.isEmpty(note)){
            params.addParam("note",note);
        }
    }
}
