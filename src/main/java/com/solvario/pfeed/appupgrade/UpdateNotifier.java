/*
 * Shows a single notification for an APK download and updates it in place. The constructor builds
 * a RemoteViews layout and, on API 26 and above, a low-importance channel, then posts the
 * notification at 0%. progress, done and fail change the same RemoteViews and post again under the
 * fixed NOTIFICATION_ID, so the entry is replaced, not duplicated. done also launches the
 * installer for the downloaded file at once. Callers are expected to construct it, call progress
 * repeatedly, then call done or fail.
 */
package com.solvario.pfeed.appupgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.solvario.pfeed.R;

import java.io.File;

/**
 * <p>
 * 通知管理器
 * </p>
 */
public class UpdateNotifier {

    private static final String CHANNEL_ID = "update";
    private static final String CHANNEL_NAME = "update";
    private static final String CHANNEL_DESCRIPTION = "应用更新";

    private Context mContext;
    private RemoteViews remoteView;
    private NotificationManager notificationManager;

    /**
     * Every notify uses this id, so each update replaces the same entry, and two instances would
     * overwrite each other.
     */
    private final int NOTIFICATION_ID = 123;

    private Notification mNotification;
    private File mDownloadFile;

    /**
     * 初始化
     *
     * @param context 上下文
     * @param downloadFile 下载的安装包文件
     */
    public UpdateNotifier(Context context, File downloadFile) {
        this.mContext = context;
        this.mDownloadFile = downloadFile;
        initNotification();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteView = new RemoteViews(mContext.getPackageName(), R.layout.upgrade_notification_item);
        //设置通知栏显示内容
        remoteView.setTextViewText(R.id.notificationTitle, mContext.getString(R.string.download_ing));
        remoteView.setTextViewText(R.id.notificationPercent, "0%");
        remoteView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        // Android 8.0(API 26)及以上给通知添加渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            chan.setDescription(CHANNEL_DESCRIPTION);
            chan.enableLights(true);
            notificationManager.createNotificationChannel(chan);
        }

        mNotification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏图标
                .setTicker(mContext.getString(R.string.download_begin))  // 设置状态栏的显示的信息
                .setContent(remoteView) // 设置remoteView内容显示
                .setChannelId(CHANNEL_ID)
                .setAutoCancel(true)// 用户触摸时，自动关闭
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        // Posting before any progress arrives lets the user see the download start at 0%.
        notificationManager.notify(NOTIFICATION_ID, mNotification);//下载之前现显示出来
    }

    /**
     * 更新进度
     *
     * @param percent 下载进度百分比
     */
    public void progress(int percent) {
        // Expects 0 to 100 against a max of 100; for example 42 shows "42%" and fills the bar to
        // 42.
        remoteView.setTextViewText(R.id.notificationPercent, percent + "%");
        remoteView.setProgressBar(R.id.notificationProgress, 100, percent, false);
        // Changes to the RemoteViews only reach the status bar when the notification is posted
        // again.
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 下载完成
     */
    public void done() {
        Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installAPKIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.solvario.pfeed.provider", mDownloadFile);
            installAPKIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            installAPKIntent.setDataAndType(Uri.fromFile(mDownloadFile), "application/vnd.android.package-archive");
            // setFlags replaces any flags set earlier, so each branch sets only the flags it
            // needs.
            installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, installAPKIntent, 0);
        // 直接启动安装界面
        try {
            // Opens the installer right away; a CanceledException is only logged, and the
            // notification is still updated.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // Tapping the finished notification fires the same install intent again.
        mNotification.contentIntent = pendingIntent;
        remoteView.setTextViewText(R.id.notificationTitle, mContext.getString(R.string.download_success));
        remoteView.setTextViewText(R.id.notificationPercent, "100%");
        remoteView.setProgressBar(R.id.notificationProgress, 100, 100, false);
        // Assigning rather than OR-ing replaces any earlier flags, leaving only auto-cancel, so a
        // tap dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 下载失败
     */
    public void fail() {
        // Only the title changes, so the percent text and bar keep the last progress values.
        remoteView.setTextViewText(R.id.notificationTitle, mContext.getString(R.string.download_fail));
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }
}
