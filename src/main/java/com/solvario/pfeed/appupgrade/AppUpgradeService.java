/*
 * Downloads an upgrade package in the background. onHandleIntent takes the download_url extra,
 * download fetches it with OkHttp into the upgrade cache directory, and writeStreamToFile copies
 * the body to disk while driving an UpgradeNotification. As an IntentService it handles queued
 * intents one at a time on a worker thread, so the blocking network call and the file writes stay
 * off the main thread.
 */
package com.solvario.pfeed.appupgrade;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.solvario.pfeed.R;
import com.solvario.pfeed.utils.AppCacheFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpgradeService extends IntentService {

    //标示服务是否开启
    private static boolean isRunning = false;

    /**
     * Set from the start intent in onStartCommand; onHandleIntent reads the extra from its own
     * intent instead.
     */
    private String downloadUrl;

    public AppUpgradeService() {
        super("AppUpgradeService");
    }

    private void download(String downloadUrl) {
        // 发起请求
        Request request = new Request.Builder().url(downloadUrl).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        try {
            // execute blocks until the response arrives, which is acceptable here because the call
            // runs on the IntentService worker thread. A non-successful response writes nothing
            // and posts no notification.
            Response response = okHttpClient.newCall(request).execute();
            try {
            if (response.isSuccessful()) {
                File file = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.Upgrade);
                // The target file sits in the Upgrade cache directory and is named by the app_name
                // string. Any earlier file of that name is deleted first, so each download starts
                // from an empty file.
                File f = new File(file, getString(R.string.app_name));
                if (f.exists()) {
                    f.delete();
                }
                // 获取文件大小
                String sLength = response.header("Content-Length", "1");
                // 获取Stream
                InputStream ips = response.body().byteStream();
                // The size defaults to 1 when the header is missing or is not a number, and
                // writeStreamToFile treats 1 as unknown. For example, "Content-Length: 10240"
                // gives 10240.
                long length = 1L;
                try {
                    length = Long.parseLong(sLength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                writeStreamToFile(length, ips, f);
                response.body().close();
                if (ips != null) ips.close();
                this.stopSelf();
            }
            } finally {
                // Closing the body in finally releases the connection whether or not the response
                // was successful.
                response.body().close();
            }
        } catch (IOException e) {
            // A failed request ends here with only a stack trace. If opening the target file
            // fails, the notification already posted at 0% stays as it is.
            e.printStackTrace();
        }
    }

    private void writeStreamToFile(long length, InputStream ips, File target) throws IOException {
        // Creating the notification posts it at 0% before the output file is opened or any bytes
        // are read.
        UpgradeNotification upgradeNotification = new UpgradeNotification(this, target);
        OutputStream ops = new FileOutputStream(target);
        byte[] buf = new byte[1024 * 5];
        int len;
        long len_total = 0;
        // A zero or negative size is clamped to 1, so the percent division below never divides by
        // zero.
        if (length <= 0)
            length = 1;
        int oldpercent = 0;
        try {
            while ((len = ips.read(buf)) > 0) {
                ops.write(buf, 0, len);
                len_total += len;
                // Without a Content-Length the size stays 1 and no percent is shown.
                int percent = length > 1 ? (int) (1.0f * len_total / length * 100) : 0;
                // Only a higher whole percent re-posts the notification. A 10240-byte file read in
                // 5120-byte chunks notifies at 50 and then 100, not once for every read.
                if (percent > oldpercent) {
                    upgradeNotification.updateProgress(percent);
                    oldpercent = percent;
                }
            }
            // The loop ends when read returns -1 at the end of the stream, and completion then
            // opens the installer. Any exception inside the loop goes to the failed state instead.
            upgradeNotification.onDownloadComplete();
        } catch (Exception e) {
            e.printStackTrace();
            upgradeNotification.onDownloadFailed();
        } finally {
            // The file stream is closed on both success and failure; the input stream is closed by
            // download.
            ops.close();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static flag stays true from creation until onDestroy resets it.
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty extra skips the download entirely.
        String downloadUrl = intent != null ? intent.getStringExtra("download_url") : null;
        if (!TextUtils.isEmpty(downloadUrl)) {
            download(downloadUrl);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            downloadUrl = intent.getStringExtra("download_url");
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
