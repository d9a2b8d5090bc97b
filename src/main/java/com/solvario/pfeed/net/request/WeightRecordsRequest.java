/*
 * Fetches a pet's weight records between two dates by GET and parses them into WeightIndexRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.WeightIndexRsp;

public class WeightRecordsRequest extends ApiRequest<WeightIndexRsp> {

    private int petId;
    private String beginDate;
    private String endDate;

    public WeightRecordsRequest(int petId, String beginDate, String endDate) {
        this.petId = petId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_weight_records";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        // Unlike the feed record list, both dates are always added and sent untrimmed. The caller
        // must supply the server's date form, and null values go straight to addParam.
        params.addParam("begin_date", beginDate);
        params.addParam("end_date", endDate);
    }
}
