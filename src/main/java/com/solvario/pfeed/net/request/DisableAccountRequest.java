/*
 * Describes a PUT with no parameters to the account disable endpoint; the Void type means no
 * response payload is parsed.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DisableAccountRequest extends ApiRequest<Void> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/my/disable";
        params.method = RequestMethod.PUT;
    }
}
