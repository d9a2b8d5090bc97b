/*
 * Requests a password reset code with a POST carrying the phone and a token derived from it, built
 * like the registration code request but sent to reset_password_code.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.utils.KeyboardUtils;

/**
 * 密码重置验证码
 */
public class ResetPasswordCode extends ApiRequest<Void> {

    private String phone;

    public ResetPasswordCode(String phone) {
        this.phone = phone;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users/reset_password_code";
        params.method = RequestMethod.POST;
        params.addParam("phone", phone);
        // No null check comes before the token call, so a null phone reaches
        // KeyboardUtils.phoneToken as it is.
        params.addParam("token", KeyboardUtils.phoneToken(phone));
    }
}
