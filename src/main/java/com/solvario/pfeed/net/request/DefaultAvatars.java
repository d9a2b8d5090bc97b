/*
 * Fetches the default avatar list with a parameterless GET under /api/my, parameterised on
 * AvatarListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.AvatarListRsp;

public class DefaultAvatars extends ApiRequest<AvatarListRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/my/default_avatars";
        params.method = RequestMethod.GET;
    }
}
