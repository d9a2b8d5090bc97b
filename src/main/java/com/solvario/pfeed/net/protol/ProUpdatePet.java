/*
 * Updates one pet with a PUT to its record path, carrying kind, name, sex, body, weight, birthday,
 * sort and an optional avatar. Unlike the profile update, the avatar path has no http check and is
 * always wrapped as a local file.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetRsp;

import java.io.File;

/**
 * 更新宠物
 *
 * avatarPath 宠物头像：本地文件
 */

public class ProUpdatePet extends Protocol<PetRsp> {

    private int mPetId;
    private int mKind;
    private String mName;
    private int mSex;
    private int mBody;
    private float mWeight;
    private String mBirthday;
    private String mAvatarPath;
    private int mSort;

    public ProUpdatePet(int petId, int kind, String name, int sex, int body, float weight, String birthday, String avatarPath, int sort){
        mPetId = petId;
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
        config.api = "/api/sgr/user_pets/" + mPetId;
        config.requestMethod = RequestMethod.PUT;
        // This is set unconditionally, so the request has isPostFile on even when no avatar is
        // given.
        config.isPostFile = true;
        config.addParam("kind", mKind);
        config.addParam("name", mName);
        config.addParam("sex", mSex);
        config.addParam("body", mBody);
        config.addParam("weight", mWeight);
        config.addParam("birthday", mBirthday);
        // A null or empty path adds no avatar parameter; any other value is wrapped in a File
        // exactly as given.
        if (!TextUtils.isEmpty(mAvatarPath)) {
            config.addParam("avatar", new File(mAvatarPath));
        }
        config.addParam("sort", mSort);
    }
}
