/*
 * Builds the POST request that creates a pet profile. File posting is switched on for every call,
 * even when no avatar is given, and a fixed version value of 2 is sent with the pet's fields.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetCreateRsp;

import java.io.File;

public class ProCreatePet extends Protocol<PetCreateRsp> {
    private int mKind;
    private String mName;
    private int mSex;
    private int mBody;
    private float mWeight;
    private String mBirthday;
    private String mAvatarPath;
    private int mSort;

    public ProCreatePet(int kind, String name, int sex, int body, float weight, String birthday, String avatarPath, int sort) {
        mKind = kind;
        mName = name;
        mSex = sex;
        mBody = body;
        mWeight = weight;
        mBirthday = birthday;
        mAvatarPath = avatarPath;
        mSort = sort;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets";
        config.requestMethod = RequestMethod.POST;
        config.isPostFile = true;

        config.addParam("kind", mKind);
        config.addParam("name", mName);
        config.addParam("sex", mSex);
        config.addParam("body", mBody);
        config.addParam("weight", mWeight);
        config.addParam("birthday", mBirthday);
        config.addParam("version", 2);
        // The avatar is always treated as a local path, with no http check as in the image
        // handling elsewhere, so an empty or null path simply omits the avatar.
        if (!TextUtils.isEmpty(mAvatarPath)) {
            config.addParam("avatar", new File(mAvatarPath));
        }
        config.addParam("sort", mSort);
    }
}
