/*
 * POSTs a new pet event reminder with a time, title, note and repeat settings. Category and
 * sub-category ids are sent only when non-zero. Every other field, including repeat_kind and
 * repeat_interval, is always passed, even when it is null or 0.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class CreatePetEventRemind extends ApiRequest<NeedProRsp> {

    private int petId;
    private int categoryId;
    private int subCategoryId;
    private String time;
    private String title;
    private String note;
    private int repeatKind;
    private int repeatInterval;

    /**
     * Note comes last in the argument list, after repeatKind and repeatInterval, unlike the field
     * order. Positional callers must follow this signature.
     */
    public CreatePetEventRemind(int petId,int categoryId,int subCategoryId,String time,String title,int repeatKind,int repeatInterval,String note){
        this.petId = petId;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.time = time;
        this.title = title;
        this.note = note;
        this.repeatKind = repeatKind;
        this.repeatInterval = repeatInterval;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_reminds";
        params.method = RequestMethod.POST;
        params.addParam("pet_id",petId);
        // A zero id counts as not set. For example, categoryId 3 with subCategoryId 0 sends
        // category_id=3 and no sub_category_id key.
        if(categoryId!=0)
            params.addParam("category_id",categoryId);
        if(subCategoryId!=0)
            params.addParam("sub_category_id",subCategoryId);
        params.addParam("repeat_kind",repeatKind);
        params.addParam("time",time);
        params.addParam("title",title);
        params.addParam("note",note);
        params.addParam("repeat_interval",repeatInterval);
    }
}
