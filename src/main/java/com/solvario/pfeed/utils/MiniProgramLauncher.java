/*
 * Opens a mini program page through the WeChat open SDK, taking the app id, the mini program user
 * name and the page path from a MeatyAppBean. A null bean returns without doing anything.
 */
package com.solvario.pfeed.utils;

import android.content.Context;

import com.solvario.pfeed.model.MeatyAppBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MiniProgramLauncher {
    public static void launchMiniProgram(Context context, MeatyAppBean meatyAppBean) {
        if(meatyAppBean == null) return;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, meatyAppBean.app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = meatyAppBean.app_user_name; // 填小程序原始id
        req.path = meatyAppBean.app_path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 0为正式版
        wxapi.sendReq(req);
    }
}
