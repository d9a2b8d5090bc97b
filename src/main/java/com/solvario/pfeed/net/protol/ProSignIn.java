/*
 * Signs a user in with a POST to "/api/users/sign_in", sending only the credentials that are
 * present. Callers can fill phone and password, provider and token, or any mix, and pass null for
 * the rest.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class ProSignIn extends Protocol<UserSignInRsp> {

    private String mPhone;
    private String mPassword;
    private String mProvider;
    private String mToken;


    public ProSignIn(String phone, String password, String provider, String token) {
        super();

        mPhone = phone;
        mPassword = password;
        mProvider = provider;
        mToken = token;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users/sign_in";
        config.requestMethod = RequestMethod.POST;
        // TextUtils.isEmpty is true for both null and "", so each absent field is left out of the
        // request rather than sent blank.
        if (!TextUtils.isEmpty(mPhone)) config.addParam("phone", mPhone);
        if (!TextUtils.isEmpty(mPassword)) config.addParam("password", mPassword);
        if (!TextUtils.isEmpty(mProvider)) config.addParam("provider", mProvider);
        if (!TextUtils.isEmpty(mToken)) config.addParam("token", mToken);
    }

}
