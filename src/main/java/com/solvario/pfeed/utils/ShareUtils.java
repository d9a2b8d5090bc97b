/*
 * Starts sharing in three ways. The first sends a web-page share with title, text, image and link
 * to one ShareSDK platform. The second opens the app's ShareDialog, and the third sends plain text
 * through the system share chooser.
 */
package com.solvario.pfeed.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solvario.pfeed.model.ShareBean;
import com.solvario.pfeed.view.popup.ShareDialog;

public class ShareUtils {

    public static void shareTo(String shareType, ShareBean shareBean, PlatformActionListener platformActionListener) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareBean.title);
        shareParams.setText(shareBean.content);
        shareParams.setImageUrl(shareBean.image);
        shareParams.setUrl(shareBean.url);
        shareParams.setShareType(4); // 网页分享

        // shareType is a ShareSDK platform name; the share result arrives through
        // platformActionListener, not through a return value.
        Platform platform = ShareSDK.getPlatform(shareType);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(shareParams);
    }

    // 显示分享弹窗
    public static void showSharePopup(Activity activity, ShareBean shareBean) {
        ShareDialog.show(activity, shareBean);
    }

    public static void shareText(Context context, String title) {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.putExtra(Intent.EXTRA_TEXT, title);
        textIntent.setType("text/plain");
        // createChooser shows the picker with the given title on every call, instead of jumping to
        // a previously chosen app.
        context.startActivity(Intent.createChooser(textIntent, "分享好友"));
    }
}
