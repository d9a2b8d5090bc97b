/*
 * Builds a PUT request to the binding_phone path under /api/sgr/my. It sends the phone, password
 * and SMS code given to the constructor as three parameters and declares Void as its response
 * type.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class BindPhone extends ApiRequest<Void> {

    private String smsCode;
    private String phone;
    private String password;

    public BindPhone(String smsCode,String phone,String password){
        this.smsCode = smsCode;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void configure(RequestParams params) {
        // All three values are passed to addParam every time. Null or empty strings are not
        // checked here.
        params.url = "/api/sgr/my/binding_phone";
        params.method = RequestMethod.PUT;
        params.addParam("phone",phone);
        params.addParam("password",password);
        params.addParam("sms_code",smsCode);
    }
}
