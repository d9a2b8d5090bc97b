/*
 * PUTs changes to an existing pet event record named by its id in the path. It follows
 * CreatePetEventRecord's rules, except that no pet id is sent. Zero category ids, a non-positive
 * amount and a null image array are left out, while date, note, weight and update_weight are
 * always passed.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class UpdatePetEventRecord extends ApiRequest<NeedProRsp> {

    private int recordId;
    private int categoryId;
    private int subCategoryId;
    private String date;
    private String note;
    private float weight;
    private int updateWeight;
    private float amount;
    private JSONArray imageIds;

    public UpdatePetEventRecord(int recordId,int categoryId,int subCategoryId,String date,String note,float weight,int updateWeight,float amount,JSONArray imageIds){
        this.recordId = recordId;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.date = date;
        this.note = note;
        this.weight = weight;
        this.updateWeight = updateWeight;
        this.amount = amount;
        this.imageIds = imageIds;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_records/"+recordId;
        params.method = RequestMethod.PUT;
        if(categoryId!=0)
            params.addParam("category_id",categoryId);
        if(subCategoryId!=0)
            params.addParam("sub_category_id",subCategoryId);
        params.addParam("date",date);
        params.addParam("note",note);
        params.addParam("weight",weight);
        params.addParam("update_weight",updateWeight);
        // For example, an amount of 0 or -1 sends no amount key, while a weight of 0 is still sent
        // as weight=0.
        if(amount>0){
            params.addParam("amount",amount);
        }
        // Only null drops image_ids. An empty JSONArray is still passed, so the two produce
        // different requests.
        if(imageIds!=null)
            params.addParam("image_ids",imageIds);
    }
}
