/*
 * Fetches the default avatar list with a GET that takes no parameters and holds no state, and
 * reads the reply as AvatarListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.AvatarListRsp;

/**
 * 默认头像列表
 */
public class ProUserAvatarList extends Protocol<AvatarListRsp>{
    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/my/default_avatars";
        config.requestMethod = RequestMethod.GET;
    }
}
