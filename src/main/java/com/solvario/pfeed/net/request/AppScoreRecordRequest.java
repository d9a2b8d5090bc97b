/*
 * Declares a POST to the app score records endpoint that sends no parameters and declares Void as
 * its result type.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class AppScoreRecordRequest extends ApiRequest<Void> {
    @Override
    public void configure(RequestParams params) {
        params.url  = "/api/app_score_records";
        params.method = RequestMethod.POST;
    }
}
