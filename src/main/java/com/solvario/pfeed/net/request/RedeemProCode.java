/*
 * Redeems a code by sending a PUT to the redeem path with the code as its only parameter. The
 * string is passed on as given, without trimming or checks.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class RedeemProCode extends ApiRequest<Void> {
    private String code;

    public RedeemProCode(String code) {
        this.code = code;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/redeem_pro";
        params.method = RequestMethod.PUT;
        params.addParam("code", code);
    }
}
