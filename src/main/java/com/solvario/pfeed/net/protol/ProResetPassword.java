/*
 * Resets a password through a POST that carries the phone, new password and SMS code. The Protocol
 * is typed with Void, so no response entity class is bound to it.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProResetPassword extends Protocol<Void> {

    private String mSmsCode;
    private String mPhone;
    private String mPassword;

    /**
     * The argument order is smsCode, phone, password, while config sends phone, password,
     * sms_code. All three are added even if null or empty.
     */
    public ProResetPassword(String smsCode, String phone, String password) {
        super();

        mSmsCode = smsCode;
        mPhone = phone;
        mPassword = password;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users/reset_password";
        config.requestMethod = RequestMethod.POST;
        config.addParam("phone", mPhone);
        config.addParam("password", mPassword);
        config.addParam("sms_code", mSmsCode);
    }
    
}
