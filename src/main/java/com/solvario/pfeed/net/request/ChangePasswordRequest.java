/*
 * Sends a new password by PUT to /my/password. The reply type is Void, so callers learn only
 * whether the call succeeded.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class ChangePasswordRequest extends ApiRequest<Void> {

    /**
     * Sent verbatim; no length or content check is made here.
     */
    private String password;

    public ChangePasswordRequest(String str) {
        this.password = str;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/my/password";
        params.method = RequestMethod.PUT;
        params.addParam("password", password);
    }
}
