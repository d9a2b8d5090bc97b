/*
 * Asks the server whether a newer version exists and, if one does, shows an upgrade dialog whose
 * confirm choice starts AppUpgradeService with the returned URL. The request goes through
 * NetHelper.loadWithPolicy with CachePolicy.ONLY_NET and a CheckAppVersion built from the current
 * app version. The manual flag chooses between forced-upgrade handling and extra feedback
 * messages.
 */
package com.solvario.pfeed.appupgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvario.pfeed.net.CachePolicy;
import com.solvario.pfeed.net.NetHelper;
import com.solvario.pfeed.net.entity.CheckUpdateRsp;
import com.solvario.pfeed.net.request.CheckAppVersion;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.PeltaTecApplication;
import com.peltatec.base.android.AppInfo;
import com.peltatec.base.dialog.AlertDialogs;
import com.peltatec.base.dialog.CustomAlertDialog;
import com.peltatec.base.util.ResultProvider;

/**
 * app的正常或检查升级
 */
public class UpgradeChecker {

    /**
     * 此处不会进行版本检查，但会根据版本自动弹出升级提示框
     * callback 在请求完成后并且未进行into compare version 前调用
     */
    public static void checkUpdate(Activity context, Boolean manual, ResultProvider<Void> callback) {
        // manual is unboxed inside this callback, so it must not be null. A null netRsp ends the
        // callback silently after the caller's callback has run.
        NetHelper.loadWithPolicy((req, netRsp, dataFrom) -> {
            if (callback != null)
                callback.invoke();
            if (netRsp != null) {
                CheckUpdateRsp checkAppVersionRsp = (CheckUpdateRsp) netRsp.getData(CheckAppVersion.class);
                if (checkAppVersionRsp != null) {
                    if (checkAppVersionRsp.need_update) {
                        CustomAlertDialog customDialog = AlertDialogs.createAlertWithTitle(context, "检测到新版本啦", checkAppVersionRsp.content, "取消", "升级",
                                (DialogInterface dialogInterface, int i) -> {
                                    // Button 1 passes the server URL under the download_url key
                                    // that AppUpgradeService reads. Button 0 exits the app only
                                    // for a forced update when manual is true.
                                    if (i == 1) {
                                        Intent intent = new Intent(context, AppUpgradeService.class);
                                        intent.putExtra("download_url", checkAppVersionRsp.url);
                                        context.startService(intent);
                                    } else if (i == 0 && manual && checkAppVersionRsp.is_force) {
                                        PeltaTecApplication.exitApp();
                                    }
                                });
                        // With the back key disabled, the dialog buttons are the only way out of a
                        // forced upgrade prompt.
                        if (manual && checkAppVersionRsp.is_force)
                            customDialog.disableBackKey();
                    } else if (!manual) {
                        AlertDialogs.createAlert(context, "您当前已是最新版本", "", "好的", null);
                    }
                } else if (!manual) {
                    ToastUtils.showToast(context, "检测失败，请重试！");
                }
            }
        }, CachePolicy.ONLY_NET, new CheckAppVersion(AppInfo.getVersion(context)));
    }

}
