/*
 * POSTs a new feed plan for one pet, with foods and nutritions as org.json arrays, a title and an
 * optional note. The reply is read as a NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class CreateFeedPlan extends ApiRequest<NeedProRsp> {

    private int petId;
    private JSONArray foods;
    private JSONArray nutritions;
    private String title;
    private String note;

    public CreateFeedPlan(int petId,JSONArray foods,JSONArray nutritions,String title,String note){
        this.petId = petId;
        this.title = title;
        this.note = note;
        this.foods = foods;
        this.nutritions = nutritions;
    }
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans";
        params.method = RequestMethod.POST;
        params.addParam("pet_id",petId);
        // The fields hold references to the caller's arrays, so changes made to them after
        // construction but before configure runs are what gets passed.
        params.addParam("foods",foods);
        params.addParam("nutritions",nutritions);
        params.addParam("title",title);
        // TextUtils.isEmpty is true for both null and "", so in either case the note key is left
        // out rather than sent blank.
        if(!TextUtils.isEmpty(note)){
            params.addParam("note",note);
        }
    }

}
