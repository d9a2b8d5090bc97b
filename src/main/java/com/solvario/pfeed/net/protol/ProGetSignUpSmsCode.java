/*
 * POST request for a registration SMS code; it sends the phone and a token derived from it by
 * KeyboardUtils.phoneToken, and declares Void as its response type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.utils.KeyboardUtils;

public class ProGetSignUpSmsCode extends Protocol<Void> {

    private String mPhone;

    public ProGetSignUpSmsCode(String phone) {
        mPhone = phone;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users/register_code";
        config.requestMethod = RequestMethod.POST;
        config.addParam("phone", mPhone);
        // Both parameters come from mPhone, so the token always matches the number sent.
        config.addParam("token", KeyboardUtils.phoneToken(mPhone));
    }
}
