/*
 * Describes a POST that registers a user by phone with an SMS code, name and password, parsed into
 * UserSignInRsp like the other sign-in flows.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class UserRegisterRequest extends ApiRequest<UserSignInRsp> {
    private String smsCode;
    private String phone;
    private String name;
    private String password;

    /**
     * The SMS code comes first, before the phone, which differs from the order the parameters are
     * sent; all four are sent with no null or empty check.
     */
    public UserRegisterRequest(String smsCode, String phone, String name, String password) {
        this.smsCode = smsCode;
        this.phone = phone;
        this.name = name;
        this.password = password;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users";
        params.method = RequestMethod.POST;
        params.addParam("phone", phone);
        params.addParam("name", name);
        params.addParam("password", password);
        params.addParam("sms_code", smsCode);
    }
}
