/*
 * Requests a registration code by POSTing the phone number together with a token computed from
 * that same number by KeyboardUtils.phoneToken.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.utils.KeyboardUtils;

/**
 * 注册验证码
 */
public class RegisterCode extends ApiRequest<Void> {

    private String phone;

    public RegisterCode(String phone) {
        this.phone = phone;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users/register_code";
        params.method = RequestMethod.POST;
        params.addParam("phone", phone);
        // The token is computed when configure runs, from the same field that is sent as phone, so
        // the two stay paired.
        params.addParam("token", KeyboardUtils.phoneToken(phone));
    }
}
