/*
 * Also performs a third-party sign-in, but posts to /users/oauth without the /api prefix and nests
 * every field under oauth[...] keys. Here the expiry is a long and sex an int, whereas
 * ProUserAuthLogin sends only strings; the reply is read as UserSignInRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.UserSignInRsp;

/**
 * 第三方登录
 */
public class ProUserOauth extends Protocol<UserSignInRsp>{

    private String mName;
    private int mSex;
    private String mUid;
    private String mProvider;
    private String mToken;
    private String mAvatorUrl;
    private long mExpiresAt;

    public  ProUserOauth(String name, int sex, String uid, String provider, String token, String avatorUrl, long expiresAt){
        mName = name;
        mSex = sex;
        mUid = uid;
        mProvider = provider;
        mToken = token;
        mAvatorUrl = avatorUrl;
        mExpiresAt = expiresAt;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/users/oauth";
        config.requestMethod = RequestMethod.POST;
        config.addParam("oauth[name]", mName);
        config.addParam("oauth[sex]", mSex);
        config.addParam("oauth[uid]", mUid);
        config.addParam("oauth[provider]", mProvider);
        config.addParam("oauth[token]", mToken);
        // Keys are sent exactly as written, including the avator_url spelling, so renaming one
        // changes the request.
        config.addParam("oauth[avator_url]", mAvatorUrl);
        config.addParam("oauth[expires_at]", mExpiresAt);
    }
}
