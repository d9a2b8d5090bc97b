/*
 * Pages through pet event records with a GET whose query always carries page and can be narrowed
 * by pet, category, sub-category and a date range.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventRecordListRsp;

public class EventRecordList extends ApiRequest<EventRecordListRsp> {

    private int page;
    private int petId;
    private int categoryId;
    private int subCategoryId;
    private String beginDate;
    private String endDate;

    public EventRecordList(int petId, int page, int categoryId, int subCategoryId,
                           String beginDate, String endDate) {
        this.petId = petId;
        this.page = page;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_records";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
        // Zero means no filter for each id, so a 0 leaves pet_id, category_id or sub_category_id
        // out of the query instead of sending 0.
        if (petId != 0) {
            params.addParam("pet_id", petId);
        }
        if (categoryId != 0) {
            params.addParam("category_id", categoryId);
        }
        if (subCategoryId != 0) {
            params.addParam("sub_category_id", subCategoryId);
        }
        // Dates are passed as the caller's strings without parsing; a null or empty value leaves
        // that bound off, so either end of the range can stay open.
        if (!TextUtils.isEmpty(beginDate)) {
            params.addParam("begin_date", beginDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            params.addParam("end_date", endDate);
        }
    }
}
