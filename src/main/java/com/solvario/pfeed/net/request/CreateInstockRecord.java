/*
 * Builds a POST that records stock coming in, carrying the food and nutrition arrays, a date, a
 * note and two boolean options. Every value is added on every call. The booleans are passed to
 * addParam as booleans, unlike CreateFeedRecord, which sends its stock flag as 1 or leaves it out.
 * The reply is parsed as CreateFeedRecordRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import org.json.JSONArray;

public class CreateInstockRecord extends ApiRequest<CreateFeedRecordRsp> {
    private String date;
    private String note;
    private JSONArray foods;
    private JSONArray nutritions;
    private boolean needPrice;
    private boolean averagePrice;

    public CreateInstockRecord(JSONArray foods, JSONArray nutritions, String date, boolean needPrice, boolean averagePrice, String note) {
        this.date = date;
        this.note = note;
        this.foods = foods;
        this.nutritions = nutritions;
        this.needPrice = needPrice;
        this.averagePrice = averagePrice;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/instock_records";
        param.method = RequestMethod.POST;
        param.addParam("foods", this.foods);
        param.addParam("nutritions", this.nutritions);
        param.addParam("date",date);
        param.addParam("need_price", this.needPrice);
        param.addParam("average_price", this.averagePrice);
        param.addParam("note", note);
    }
}
