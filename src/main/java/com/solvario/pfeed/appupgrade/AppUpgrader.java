/*
 * Asks the server whether the running version needs an update and, if so, shows a dialog whose
 * upgrade button starts AppUpgradeService with the download url. isAutoRequest separates
 * background checks from ones the user asked for. Only user-requested checks report that the app
 * is current or show a failure toast. Only automatic checks enforce a forced update, by exiting
 * the app on cancel and blocking the Back key.
 */
package com.solvario.pfeed.appupgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvario.pfeed.PetBaseApplication;
import com.solvario.pfeed.net.CachePolicy;
import com.solvario.pfeed.net.FreeHttpClient;
import com.solvario.pfeed.net.entity.CheckUpdateRsp;
import com.solvario.pfeed.net.protol.ProCheckUpdate;
import com.solvario.pfeed.utils.ToastUtils;
import com.peltatec.base.android.AppInfo;
import com.peltatec.base.dialog.DialogUtil;
import com.peltatec.base.dialog.FreeAlertDialog;
import com.peltatec.base.util.Method;

public class AppUpgrader {

    public static void checkingUpgrade(final Activity act, final Boolean isAutoRequest, final Method.Func<Void> cbFunc) {
        // Always goes to the network, with the installed version as the request parameter.
        FreeHttpClient.request((statusCode, rsp, from) -> {
            // Runs first on every response, success or not, so callers can end a loading state
            // before any dialog appears.
            if (cbFunc != null) cbFunc.invoke();

            // A null response shows nothing, even for a user-requested check.
            if (rsp != null) {
                CheckUpdateRsp checkUpdateRsp = (CheckUpdateRsp) rsp.getData(ProCheckUpdate.class);
                if (checkUpdateRsp != null) {
                    if (checkUpdateRsp.need_update) {
                        FreeAlertDialog dialog = DialogUtil.showAlertDialog(act, "检测到新版本啦", checkUpdateRsp.content, "取消", "升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == FreeAlertDialog.OP_RIGHT) {
                                    Intent downloadUpateIntent = new Intent(act, AppUpgradeService.class);
                                    downloadUpateIntent.putExtra("download_url", checkUpdateRsp.url);
                                    act.startService(downloadUpateIntent);
                                } else if (which == FreeAlertDialog.OP_LEFT && isAutoRequest && checkUpdateRsp.is_force) {
                                    PetBaseApplication.exitApp();
                                }
                            }
                        });
                        // Blocking Back keeps a forced update from being skipped without choosing
                        // cancel, which exits the app.
                        if (isAutoRequest && checkUpdateRsp.is_force) {
                            dialog.interceptionBackKey();
                        }
                    } else if (!isAutoRequest) {
                        DialogUtil.showAlertDialog(act, "您当前已是最新版本", "", "好的", null);
                    }
                } else if (!isAutoRequest) {
                    ToastUtils.showToast(act, "检测失败，请重试！");
                }
            }

        }, CachePolicy.ONLY_NET, new ProCheckUpdate(AppInfo.getVersion(act)));
    }
}
