/*
 * Fetches the user profile as MyProfileRsp, setting only the path, so ProtocolConfig's default
 * request method applies.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.entity.MyProfileRsp;

public class ProMyProfile extends Protocol<MyProfileRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/profile";
    }
}
