/*
 * POSTs a new pet event record. Optional fields use sentinels: category ids of 0, an amount of 0
 * or less, and a null image-id array are all left out. Pet id, date, note, weight and
 * update_weight are always passed.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class CreatePetEventRecord extends ApiRequest<NeedProRsp> {

    private int petId;
    private int categoryId;
    private int subCategoryId;
    private String date;
    private String note;
    private float weight;
    /**
     * An int flag sent next to weight. This class passes it through without reading it.
     */
    private int updateWeight;
    private float amount;
    private JSONArray imageIds;

    public CreatePetEventRecord(int petId,int categoryId,int subCategoryId,String date,String note,float weight,int updateWeight,float amount,JSONArray imageIds){
        this.petId = petId;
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
        params.url = "/api/sgr/pet_event_records";
        params.method = RequestMethod.POST;
        params.addParam("pet_id",petId);
        // Zero means no category was chosen. For example, categoryId 0 with subCategoryId 5 sends
        // only sub_category_id=5.
        if(categoryId!=0)
            params.addParam("category_id",categoryId);
        if(subCategoryId!=0)
            params.addParam("sub_category_id",subCategoryId);
        params.addParam("date",date);
        params.addParam("note",note);
        params.addParam("weight",weight);
        params.addParam("update_weight",updateWeight);
        // Only a strictly positive amount is sent, so 0 and negative values both drop the key.
        // Weight has no such check and is sent even when it is 0.
        if(amount>0){
            params.addParam("amount",amount);
        }
        if(imageIds!=null)
            params.addParam("image_ids",imageIds);
    }
}
