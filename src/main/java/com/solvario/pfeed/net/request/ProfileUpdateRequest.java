/*
 * Describes a PUT that updates the user's name and optionally the avatar, with no typed response
 * body.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import java.io.File;

public class ProfileUpdateRequest extends ApiRequest<Void> {
    private String name;
    private String avatarPath;

    public ProfileUpdateRequest(String name, String avatarPath) {
        this.name = name;
        this.avatarPath = avatarPath;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/my/profile";
        params.method = RequestMethod.PUT;
        params.addParam("name", name);
        // An avatar starting with http is sent as text, a local path is sent as a File with
        // multipart enabled, and an empty value sends no avatar at all.
        if (!TextUtils.isEmpty(avatarPath)) {
            if (!avatarPath.startsWith("http")) {
                params.addParam("avatar", new File(avatarPath));
                params.useMultipart = true;
            } else {
                params.addParam("avatar", avatarPath);
            }
        }
    }
}
