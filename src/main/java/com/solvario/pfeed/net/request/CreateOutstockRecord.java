/*
 * Builds a POST that records stock going out, with the food and nutrition arrays, a date and a
 * note, all added unconditionally. It mirrors CreateInstockRecord without the two price options
 * and parses the same CreateFeedRecordRsp reply.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import org.json.JSONArray;

public class CreateOutstockRecord extends ApiRequest<CreateFeedRecordRsp> {
    private String date;
    private String note;
    /**
     * The arrays are stored by reference and only read when configure runs, so changes made to
     * them before that point are what gets sent.
     */
    private JSONArray foods;
    private JSONArray nutritions;

    public CreateOutstockRecord(JSONArray foods, JSONArray nutritions, String date, String note) {
        this.date = date;
        this.note = note;
        this.foods = foods;
        this.nutritions = nutritions;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/outstock_records";
        param.method = RequestMethod.POST;
        param.addParam("foods", this.foods);
        param.addParam("nutritions", this.nutritions);
        param.addParam("date",date);
        param.addParam("note", note);
    }
}
