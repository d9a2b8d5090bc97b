/*
 * Shows a full-screen share sheet that sends shareBean to WeChat, WeChat Moments or Weibo through
 * ShareUtils.shareTo, or its url as text through ShareUtils.shareText. One PlatformActionListener
 * built in the constructor receives the result of every platform share. On completion or error it
 * shows a toast through runOnUiThread and dismisses the dialog, while a cancel leaves it open.
 */
package com.solvario.pfeed.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solvario.pfeed.R;
import com.solvario.pfeed.model.ShareBean;
import com.solvario.pfeed.utils.ShareUtils;
import com.solvario.pfeed.utils.ToastUtils;

import java.util.HashMap;

public class ShareDialog extends TranslucentDialog {
    private Context context;
    private ShareBean shareBean;
    private PlatformActionListener listener;
    private Thread thread;
    /**
     * Created on the thread that constructs the dialog, so posted actions run on that thread's
     * Looper.
     */
    final Handler handler = new Handler();
    /**
     * Runs action directly only when called on the thread held in the thread field; from any other
     * thread it posts the action to handler instead.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != thread) {
            handler.post(action);
        } else {
            action.run();
        }

    }

    private ShareDialog(Context context, ShareBean shareBean) {
        super(context);
        this.shareBean = shareBean;
        this.context = context;
        listener = new PlatformActionListener() {
            private void showSuccessToast() {
                ToastUtils.showToast(context, "分享成功");
            }

            private void showFailureToast() {
                ToastUtils.showToast(context, "分享失败啦");
            }

            // Cancelling a share does nothing, so the sheet stays open for another choice.
            @Override
            public void onCancel(Platform platform, int i) {
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
                // Any exception from scheduling the toast is swallowed so that dismiss below still
                // runs.
                try {
                    runOnUiThread(() -> showSuccessToast());
                }catch (Exception e){
                }
                dismiss();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                try {
                    runOnUiThread(() -> showFailureToast());
                }catch (Exception e){
                }
                dismiss();
            }
        };
    }


    /**
     * The window fills the screen in both directions, and both outside taps and the back key close
     * it.
     */
    public static void show(Context context, ShareBean shareBean) {
        Dialog dialog = new ShareDialog(context, shareBean);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.3f;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        findViewById(R.id.cancel_div).setOnClickListener(v -> {dismiss();});
        findViewById(R.id.share_wx_div).setOnClickListener(v -> {
            ShareUtils.shareTo(Wechat.NAME, shareBean, listener);
        });
        findViewById(R.id.share_pyq_div).setOnClickListener(v -> {
            ShareUtils.shareTo(WechatMoments.NAME, shareBean, listener);
        });
        findViewById(R.id.share_weibo_div).setOnClickListener(v -> {
            ShareUtils.shareTo(SinaWeibo.NAME, shareBean, listener);
        });
        // This option shares only shareBean.url as plain text and passes no listener, so the
        // dialog stays open afterwards.
        findViewById(R.id.share_other).setOnClickListener(v -> {
            ShareUtils.shareText(context, shareBean.url);
        });
    }


}
