/*
 * Downloads one URL to a local path as a load task that the engine runs on its task pool. The
 * response body is streamed into a sibling file with a .temp suffix. That file is renamed to the
 * target path only after a full read with no cancel, so a partial download never sits at the final
 * path. Start, progress, completion and failure go through the inherited load callbacks, and
 * progress is computed from Content-Length. However the download ends, the finally block removes
 * the task from the engine and asks the engine to start the next queued task.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;

import com.peltatec.base.log.LogPrint;
import com.peltatec.base.util.VariableParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends LoadTask {
    public String mSaveFilePath = "";
    /**
     * Also handed to the base constructor; equals compares only this field, so two tasks for the
     * same URL are equal.
     */
    public String mDownloadUrl = "";

    public FileDownloadTask(OkHttpClient client,
                            FileLoadingEngine engine,
                            Handler handler,
                            String saveFilePath,
                            String downloadUrl,
                            boolean isCancel,
                            FileLoadingListener listener){
        super(client, engine, handler, downloadUrl, isCancel, listener);

        this.mSaveFilePath = saveFilePath;
        this.mDownloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        downloadFile(mSaveFilePath, mDownloadUrl);
    }

    public void downloadFile(final String filePath, final String url) {
        // A leftover .temp file from an earlier attempt is deleted so the new stream starts from
        // an empty file.
        File file = new File(filePath+".temp");
        if(file.exists()){
            file.delete();
        }
        InputStream in = null;
        Response response = null;
        FileOutputStream fos = null;

        // Reported before the request is sent, so listeners see a start even when the connection
        // then fails.
        loadStart(url);

        try {
            Request request = new Request.Builder().url(url).build();
            response = mClient.newCall(request).execute();

            if(response!=null&&response.isSuccessful()) {

                // A missing Content-Length falls back to 0, and progress is then not reported.
                long fileLen = VariableParseUtil.parseLongValue(response.header("Content-Length", "0"), 0);
                long downLen = 0;
                int currProg = 0;
                int lastProg = 0;
                in = response.body().byteStream();
                fos = new FileOutputStream(file);
                byte[] buff = new byte[8192];
                int len = 0;
                while ((len = in.read(buff)) > 0){
                    fos.write(buff, 0, len);
                    downLen = downLen + len;

                    // Progress is a truncated whole percent: 4096 of 10000 bytes gives (int)40.96
                    // = 40. An unknown length keeps it at 0 throughout.
                    currProg = fileLen > 0 ? (int)(downLen*1f/fileLen*100) : 0;
                    // A callback is sent only when the whole percent rises, so there are at most
                    // 100 updates however many chunks arrive.
                    if(currProg > lastProg) {
                        mCurrProg = currProg;

                        loadProgUpdate(url, currProg);
                        lastProg = currProg;
                    }

                    // Cancel is checked after each chunk. The partial .temp file is deleted and
                    // the method returns without a completion or failure callback, and the finally
                    // block still runs.
                    if (hadCancel) {
                        delSaveFile(file);
                        return;
                    }
                }

                // A cancel that lands after the last chunk also skips the rename, leaving the
                // .temp file in place without any callback.
                if (!hadCancel) {
                    file.renameTo(new File(filePath));
                    loadComplete(url, filePath);
                }
            }else{
                loadFailed(url, "下载失败！");
            }
        } catch (Exception e) {
            LogPrint.error(e.toString());
            e.printStackTrace();
            // An interrupt ends the task without deleting the .temp file or reporting failure. Any
            // other error deletes it and reports the exception message.
            if (!(e instanceof InterruptedException)) {
                delSaveFile(file);
                loadFailed(url, e.getMessage());
            }
        }finally {
            // The body and both streams are closed separately, so a failure in one close does not
            // stop the others.
            try {
                if(response!=null&&response.body()!=null) {
                    response.body().close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(fos!=null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(in!=null){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Removal comes before updateDownloadTaskList so this task's entry has left the
            // loading map before the next pending task is taken.
            fileLoadingEngine.removeTask(taskId);
            fileLoadingEngine.updateDownloadTaskList();
        }
    }

    /**
     * Deletes the file only if it exists; a null file is ignored.
     */
    private void delSaveFile(File file){
        if(file!=null&&file.exists()){
            file.delete();
        }
    }

    @Override
    public boolean equals(Object obj){
        // Null and other types are unequal; otherwise only the download URLs are compared.
        if(obj==null||!(obj instanceof FileDownloadTask)) {
            return false;
        }else{
            try {
                return mDownloadUrl.equals((((FileDownloadTask) obj).mDownloadUrl));
            }catch(Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }
}
