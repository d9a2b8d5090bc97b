/*
 * Describes a POST to the sign-in endpoint, parsed into UserSignInRsp. Every value is optional and
 * sent only when non-empty, so one class can carry a phone and password, a provider and token, or
 * any mix.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class SignInRequest extends ApiRequest<UserSignInRsp> {
    private String phone;
    private String password;
    private String provider;
    private String token;

    public SignInRequest(String phone, String password, String provider, String token) {
        this.phone = phone;
        this.password = password;
        this.provider = provider;
        this.token = token;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users/sign_in";
        params.method = RequestMethod.POST;
        // TextUtils.isEmpty treats null and empty alike, so passing null for unused values is
        // enough; with all four empty the POST carries no parameters.
        if (!TextUtils.isEmpty(phone)) {
            params.addParam("phone", phone);
        }
        if (!TextUtils.isEmpty(password)) {
            params.addParam("password", password);
        }
        if (!TextUtils.isEmpty(provider)) {
            params.addParam("provider", provider);
        }
        if (!TextUtils.isEmpty(token)) {
            params.addParam("token", token);
        }
    }
}
