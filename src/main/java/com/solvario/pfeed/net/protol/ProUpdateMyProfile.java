/*
 * Updates the current user's profile with a PUT carrying the nickname and, when an avatar is
 * given, that avatar. The avatar goes either as a URL string or as a local file upload.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import java.io.File;

/**
 * 更新用户信息
 *
 * name 用户昵称
 * avatarPath 用户头像：网络地址或本地文件路径
 */
public class ProUpdateMyProfile extends Protocol<Void>{

    private String mName;
    private String mAvatarPath;

    public ProUpdateMyProfile(String name, String avatarPath){
        mName = name;
        mAvatarPath = avatarPath;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/my/profile";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("name", mName);
        // A null or empty path sends no avatar parameter, so only the name is added.
        if(!TextUtils.isEmpty(mAvatarPath)) {
            //如果是网络图片直接用地址不用修改
            if(mAvatarPath.startsWith("http")){
                config.addParam("avatar",mAvatarPath);
            }else{
                config.addParam("avatar", new File(mAvatarPath));
                // This is set only for a local file, so a URL avatar or a missing avatar never
                // switches on file posting.
                config.isPostFile = true;
            }

        }
    }


}
