/*
 * Describes a POST that asks the server for a binding phone code, with no typed response body
 * (Void).
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.utils.KeyboardUtils;

public class BindingPhoneCodeRequest extends ApiRequest<Void> {
    private String phone;

    public BindingPhoneCodeRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/binding_phone_code";
        params.method = RequestMethod.POST;
        params.addParam("phone", phone);
        // The token is derived from the same phone value sent just above, so both always come from
        // one constructor argument.
        params.addParam("token", KeyboardUtils.phoneToken(phone));
    }
}
