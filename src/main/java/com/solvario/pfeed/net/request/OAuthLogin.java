/*
 * Signs in by provider, POSTing the provider name, the provider's user id, access token, its
 * expiry, nickname and avatar URL, and is parameterised on UserSignInRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.UserSignInRsp;

/**
 * 第三方登录
 */
public class OAuthLogin extends ApiRequest<UserSignInRsp> {

    private String provider;
    private String uid;
    private String accessToken;
    /**
     * Kept as a String and forwarded untouched, so no parsing or unit conversion happens here.
     */
    private String expiresIn;
    private String nickName;
    private String avatarUrl;

    public OAuthLogin(String provider, String uid, String accessToken, String expiresIn, String nickName, String avatarUrl) {
        this.provider = provider;
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void configure(RequestParams params) {
        // Every field is sent, each under its snake_case key, with no null or empty checks.
        params.url = "/api/users/oauth";
        params.method = RequestMethod.POST;
        params.addParam("provider", provider);
        params.addParam("uid", uid);
        params.addParam("access_token", accessToken);
        params.addParam("expires_in", expiresIn);
        params.addParam("nick_name", nickName);
        params.addParam("avatar_url", avatarUrl);
    }
}
