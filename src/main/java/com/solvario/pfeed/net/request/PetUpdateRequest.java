/*
 * Describes a multipart PUT that replaces the profile of the pet chosen by petId, parsed into
 * PetRsp. It sends the same fields as pet creation except the version value, leaving out optional
 * dates and the avatar when they are empty.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetRsp;

import java.io.File;

public class PetUpdateRequest extends ApiRequest<PetRsp> {
    private int petId;
    private int kind;
    private String name; //宠物的昵称
    private int sex;    //宠物的性别
    private int body;   //宠物的体型
    private float weight; //宠物当前的体重
    private String birthday; //宠物的出生日期
    private String adoptDate; //宠物的抱回日期
    private String deathDate; //宠物的去世日期
    private String avatarPath; //宠物的头像图片
    private int sort;

    /**
     * petId comes first, then the same ten values in the same order as PetCreateRequest; petId
     * sits only in the path, not in the parameters.
     */
    public PetUpdateRequest(int petId, int kind, String name, int sex, int body, float weight, String birthday, String adoptDate, String deathDate, String avatarPath, int sort) {
        this.petId = petId;
        this.kind = kind;
        this.name = name;
        this.sex = sex;
        this.body = body;
        this.weight = weight;
        this.birthday = birthday;
        this.adoptDate = adoptDate;
        this.deathDate = deathDate;
        this.avatarPath = avatarPath;
        this.sort = sort;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/" + petId;
        params.method = RequestMethod.PUT;
        // Multipart is always on, even without a new avatar, so an update with no image still goes
        // out as a multipart body.
        params.useMultipart = true;
        params.addParam("kind", kind);
        params.addParam("name", name);
        params.addParam("sex", sex);
        params.addParam("body", body);
        params.addParam("weight", weight);
        params.addParam("birthday", birthday);
        if (!TextUtils.isEmpty(adoptDate)) {
            params.addParam("adopt_date", adoptDate);
        }
        if (!TextUtils.isEmpty(deathDate)) {
            params.addParam("death_date", deathDate);
        }
        // An empty avatarPath sends no avatar parameter, so no image reaches the server in that
        // update.
        if (!TextUtils.isEmpty(avatarPath)) {
            params.addParam("avatar", new File(avatarPath));
        }
        params.addParam("sort", sort);
    }
}
