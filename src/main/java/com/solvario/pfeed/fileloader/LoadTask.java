/*
 * An abstract Runnable base that stores the client, engine, handler, task id and listener.
 * Subclasses call the four protected report methods, and each one posts a lambda to the handler
 * that reads listener only when it runs. Setting listener to null before then silences the report.
 * cancel only raises the volatile hadCancel flag, and nothing here reads that flag, so subclasses
 * have to check it.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

/**
 * One queued load keyed by taskId; reports start, progress and the outcome to its listener on the
 * handler's thread.
 */
public abstract class LoadTask implements Runnable {
    public String taskId;
    public volatile FileLoadingListener listener;
    /**
     * Volatile so that progress written on the loading thread is seen by threads that read it.
     */
    public volatile int mCurrProg;
    protected OkHttpClient mClient;
    protected FileLoadingEngine fileLoadingEngine;
    protected volatile boolean hadCancel;
    private Handler handler;

    public LoadTask(OkHttpClient client, FileLoadingEngine engine, Handler handler, String taskId, boolean isCancel, FileLoadingListener listener) {
        this.mClient = client;
        this.fileLoadingEngine = engine;
        this.handler = handler;
        this.taskId = taskId;
        this.hadCancel = isCancel;
        this.listener = listener;
    }

    public void cancel() {
        hadCancel = true;
    }

    protected void loadStart(String id) {
        handler.post(() -> { if (listener != null) listener.onLoadingStarted(id); });
    }

    protected void loadProgUpdate(String id, int prog) {
        handler.post(() -> { if (listener != null) listener.onLoadingProgressUpdate(id, prog); });
    }

    protected void loadComplete(String id, String result) {
        handler.post(() -> { if (listener != null) listener.onLoadingComplete(id, result); });
    }

    protected void loadFailed(String id, String errMsg) {
        handler.post(() -> { if (listener != null) listener.onLoadingFailed(id, errMsg); });
    }
}
