/*
 * PUTs changes to an existing pet event reminder named by its id in the path. It sends the same
 * keys as CreatePetEventRemind except pet_id. Category and sub-category ids are skipped when 0,
 * and time, title, note, repeat_kind and repeat_interval are always passed.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class UpdatePetEventRemind extends ApiRequest<NeedProRsp> {

    private int reminderId;
    private int categoryId;
    private int subCategoryId;
    private String time;
    private String title;
    private String note;
    private int repeatKind;
    private int repeatInterval;

    /**
     * As in CreatePetEventRemind, note is the last argument, after the two repeat ints, so
     * positional calls must follow this order.
     */
    public UpdatePetEventRemind(int reminderId,int categoryId,int subCategoryId,String time,String title,int repeatKind,int repeatInterval,String note){
        this.reminderId = reminderId;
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
        params.url = "/api/sgr/pet_event_reminds/"+reminderId;
        params.method = RequestMethod.PUT;
        // For example, categoryId 0 with subCategoryId 6 sends only sub_category_id=6.
        if(categoryId!=0)
            params.addParam("category_id",categoryId);
        if(subCategoryId!=0)
            params.addParam("sub_category_id",subCategoryId);
        params.addParam("time",time);
        params.addParam("title",title);
        params.addParam("note",note);
        params.addParam("repeat_kind",repeatKind);
        params.addParam("repeat_interval",repeatInterval);
    }
}
