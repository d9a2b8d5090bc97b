/*
 * Keeps one shared instance that stores the Handler given to initialize and builds a
 * LoadDispatcher from it; log writes debug text under a fixed tag.
 */
package com.solvario.pfeed.fileloader;

import android.os.Handler;

import com.peltatec.base.log.LogPrint;

public enum FileLoader {
    instance;

    private Handler handler;

    public void initialize(Handler handler){
        this.handler = handler;
        this.dispatcher = new LoadDispatcher(handler);
    }

    private LoadDispatcher dispatcher;

    public static void log(String msg) {
        LogPrint.debug("FileLoader", msg);
    }
}
