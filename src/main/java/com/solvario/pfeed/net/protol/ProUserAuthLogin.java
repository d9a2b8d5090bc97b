/*
 * Signs a user in through a third-party provider with a POST to /api/users/oauth. It passes on the
 * provider, user id, access token, expiry, nickname and avatar URL exactly as the caller supplies
 * them. All six values are strings and none is checked here, and the reply is read as
 * UserSignInRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.UserSignInRsp;

/**
 * 第三方用户授权登陆
 */
public class ProUserAuthLogin extends Protocol <UserSignInRsp>{

    private String mProvider;
    private String mUID;
    private String mAccessToken;
    /**
     * The expiry is held and sent as a string, not a number.
     */
    private String mExpiresIn;
    private String mNickName;
    private String mAvatarUrl;

    public ProUserAuthLogin(String provider, String uid, String accessToken, String expiresIn, String nickName, String avatarUrl){
        mProvider = provider;
        mUID = uid;
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
        mNickName = nickName;
        mAvatarUrl = avatarUrl;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/users/oauth";
        config.requestMethod = RequestMethod.POST;
        config.addParam("provider", mProvider);
        config.addParam("uid", mUID);
        config.addParam("access_token", mAccessToken);
        config.addParam("expires_in", mExpiresIn);
        config.addParam("nick_name", mNickName);
        config.addParam("avatar_url", mAvatarUrl);
    }
}
