/*
 * Sets up a POST that signs up by email, sending name, email and password as parameters and
 * parsing the response as a UserSignInRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class ProEmailSignUp extends Protocol<UserSignInRsp> {

    private String mName;
    private String mEmail;
    private String mPassword;

    public ProEmailSignUp(String name, String email, String password) {
        mName = name;
        mEmail = email;
        mPassword = password;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users_by_email";
        config.requestMethod = RequestMethod.POST;
        // The three values are added exactly as given, with no trimming or empty check here, so
        // any validation has to happen before construction.
        config.addParam("name", mName);
        config.addParam("email", mEmail);
        config.addParam("password", mPassword);
    }
}
