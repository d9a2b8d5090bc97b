/*
 * Registers a new user with a POST to "/api/users", sending the phone, name, password and SMS
 * code. It is typed with the same response entity as sign-in.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.UserSignInRsp;

public class ProSignUp extends Protocol<UserSignInRsp> {

    private String mSmsCode;
    private String mPhone;
    private String mName;
    private String mPassword;

    /**
     * The constructor order is smsCode, phone, name, password, which differs from the send order.
     * Unlike sign-in, every field is sent with no emptiness check.
     */
    public ProSignUp(String smsCode, String phone, String name, String password) {
        super();

        mSmsCode = smsCode;
        mPhone = phone;
        mName = name;
        mPassword = password;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users";
        config.requestMethod = RequestMethod.POST;
        config.addParam("phone", mPhone);
        config.addParam("name", mName);
        config.addParam("password", mPassword);
        config.addParam("sms_code", mSmsCode);
    }
    
}
