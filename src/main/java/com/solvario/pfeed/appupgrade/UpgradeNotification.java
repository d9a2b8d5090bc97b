/*
 * Shows download progress in a single custom-layout notification. The constructor posts it at 0%,
 * updateProgress rewrites the percent text and bar, and onDownloadComplete or onDownloadFailed
 * sets the final state. Each method edits the shared RemoteViews and Notification and then
 * re-posts under the same id, so each post replaces the previous one. On completion it also
 * launches the package installer for the downloaded file.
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

public class UpgradeNotification {
    /**
     * A fixed id makes every notify call update the same entry rather than stack new ones.
     */
    private final int notificationId = 123;

    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification notification;

    private Context context;
    private File apkFile;

    public UpgradeNotification(Context context, File apkFile) {
        this.context = context;
        this.apkFile = apkFile;
        initNotification();
    }

    private void initNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.upgrade_notification_item);
        remoteViews.setTextViewText(R.id.notificationTitle, context.getString(R.string.download_ing));
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

        // Channels exist only from Android O. The builder's "update" channel id must match the one
        // created here, and low importance keeps these posts silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("update", "update", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("应用更新");
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notification = new NotificationCompat.Builder(context, "update")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(context.getString(R.string.download_begin))
                .setContent(remoteViews)
                .setChannelId("update")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        notificationManager.notify(notificationId, notification);
    }

    public void onDownloadComplete() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N, a file Uri cannot be handed to another app, so the file is shared
        // through the FileProvider authority with read permission granted. That authority must
        // match a provider declared by the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(context, "com.solvario.pfeed.provider", apkFile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags, so only this older path carries NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pit = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            // Sending right away opens the installer without a tap. The same PendingIntent also
            // becomes the content intent, so tapping the notification opens it again.
            pit.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        notification.contentIntent = pit;

        remoteViews.setTextViewText(R.id.notificationTitle, context.getString(R.string.download_success));
        remoteViews.setTextViewText(R.id.notificationPercent, "100%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 100, false);
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, notification);
    }

    public void onDownloadFailed() {
        // Only the title changes, so the bar and the percent keep the last progress value.
        remoteViews.setTextViewText(R.id.notificationTitle, context.getString(R.string.download_fail));
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(notificationId, notification);
    }

    public void updateProgress(int percent) {
        remoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
        // percent is expected to fall in the range 0 to 100, matching the bar maximum of 100.
        remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);

        notificationManager.notify(notificationId, notification);
    }

}
