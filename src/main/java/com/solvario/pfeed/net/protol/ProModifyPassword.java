/*
 * PUT request that sends a new password under the password parameter to /my/password, declaring
 * Void as its response type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProModifyPassword extends Protocol<Void> {

    private String mPassword;

    public ProModifyPassword(String password) {
        mPassword = password;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/my/password";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("password", mPassword);
    }
}
