/*
 * POST request asking for an SMS code to bind a phone number; it sends the phone and a token
 * derived from it, and declares Void as its response type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.utils.KeyboardUtils;

public class ProGetBindingPhoneSmsCode extends Protocol<Void> {

    private String mPhone;

    public ProGetBindingPhoneSmsCode(String phone) {
        mPhone = phone;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/binding_phone_code";
        config.requestMethod = RequestMethod.POST;
        config.addParam("phone", mPhone);
        // The token is computed from the same mPhone, so both parameters always describe one
        // number.
        config.addParam("token", KeyboardUtils.phoneToken(mPhone));
    }
}
