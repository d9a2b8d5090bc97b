/*
 * Resets a password with a POST, on a path outside the "sgr" prefix used by the other requests,
 * sending phone, password and SMS code. The constructor takes its arguments in the order SMS code,
 * phone, password, which differs from the order in which the parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class ResetPassword extends ApiRequest<Void> {
    private String smsCode;
    private String phone;
    private String password;

    public ResetPassword(String sms_code, String phone, String password) {
        this.smsCode = sms_code;
        this.phone = phone;
        this.password = password;
    }


    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users/reset_password";
        params.method = RequestMethod.POST;
        params.addParam("phone", phone);
        params.addParam("password", password);
        params.addParam("sms_code", smsCode);
    }
}
