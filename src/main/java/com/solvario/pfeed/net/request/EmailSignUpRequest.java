/*
 * Describes a POST that creates an account from a name, email and password and parses the reply as
 * UserSignInRsp, the same type SignInRequest uses.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class EmailSignUpRequest extends ApiRequest<UserSignInRsp> {
    private String email;
    private String name;
    private String password;

    /**
     * Arguments come in the order name, email, password, which differs from the field order, so
     * callers must follow the constructor order.
     */
    public EmailSignUpRequest(String name, String email, String password) {
        this.email = email;
        this.name = name;
        this.password = password;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/users_by_email";
        params.method = RequestMethod.POST;
        params.addParam("name", name);
        params.addParam("email", email);
        params.addParam("password", password);
    }
}
